/*
 * Document API failure for invalid_token; the apiErrorCode argument resolves to the companion
 * constant, not the errorCode named argument.
 */
package cz.gov.sellalia.citizen.document

import errors.ApiErrorCode
import errors.ErrorCode

class CredentialIssuerInvalidTokenException(statusCode: Int) : DocumentApiException(
    errorCode = ErrorCode(statusCode),
    apiErrorCode = errorCode,
) {
    companion object {
        val errorCode: ApiErrorCode = ApiErrorCode("invalid_token")
    }
}
