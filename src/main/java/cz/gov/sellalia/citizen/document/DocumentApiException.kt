/*
 * Sealed base for document API failures that hands both codes and a null cause to
 * ErrorCodeException and marks them retryable.
 */
package cz.gov.sellalia.citizen.document

import cz.gov.sellalia.library.common.internal.core.model.exception.ErrorCodeException
import errors.ApiErrorCode
import errors.ErrorCode

sealed class DocumentApiException(errorCode: ErrorCode, apiErrorCode: ApiErrorCode) :
    ErrorCodeException(errorCode, null, apiErrorCode) {
    override val isRetryable: Boolean = true
}
