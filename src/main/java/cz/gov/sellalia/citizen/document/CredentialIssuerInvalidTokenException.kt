package cz.gov.sellalia.citizen.document

import errorcode.ApiErrorCode
import errorcode.ErrorCode

class CredentialIssuerInvalidTokenException(statusCode: Int) : DocumentApiException(
    errorCode = ErrorCode(statusCode),
    apiErrorCode = errorCode,
) {
    companion object {
        /**
         * Shared API code, so callers can match it without an instance.
         */
        val errorCode: ApiErrorCode = ApiErrorCode("invalid_token")
    }
}
