/*
 * Document API failure for invalid_request; the status code is wrapped as ErrorCode, and the
 * companion constant is passed upward.
 */
package cz.gov.sellalia.citizen.document

import errors.ApiErrorCode
import errors.ErrorCode

class CredentialIssuerInvalidRequestException(statusCode: Int) : DocumentApiException(
    errorCode = ErrorCode(statusCode),
    apiErrorCode = errorCode,
) {
    companion object {
        val errorCode: ApiErrorCode = ApiErrorCode("invalid_request")
    }
}
