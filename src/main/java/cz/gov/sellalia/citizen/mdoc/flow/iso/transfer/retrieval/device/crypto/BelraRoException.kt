package cz.gov.sellalia.citizen.mdoc.flow.iso.transfer.retrieval.device.crypto

import cz.gov.sellalia.library.common.internal.core.model.exception.ErrorCodeException
import errors.ApiErrorCodes

/**
 * Sealed, so every reader auth failure is one of the subclasses in this package, and all of them
 * are retriable.
 */
sealed class BelraRoException(errorCode: ApiErrorCodes, cause: Throwable?) : ErrorCodeException(errorCode, cause) {
    override val isRetryable = true

    // The callers give no code, so each failure carries its own, in the security (7xxx) family.
    internal companion object Codes {
        val MISSING = ApiErrorCodes(7100)
        val CERTIFICATE = ApiErrorCodes(7101)
        val SIGNATURE = ApiErrorCodes(7102)
    }
}
