/*
 * Abstract base for issuer-data authentication errors, pairing an error code with a nullable
 * cause.
 */
package cz.gov.sellalia.library.reader.transfer.retrieval.device.crypto

import cz.gov.sellalia.library.common.internal.core.model.exception.ErrorCodeException

abstract class IssuerDataAuthException(
    errorCode: Int,
    cause: Throwable?,
) : ErrorCodeException(errorCode, cause) {
    /**
     * Every subclass that keeps this default reports its failure as retryable.
     */
    override val isRetryable: Boolean = true
}
