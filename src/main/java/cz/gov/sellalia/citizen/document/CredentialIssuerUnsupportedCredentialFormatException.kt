/*
 * Document API failure for unsupported_credential_format, built from a status code wrapped as
 * ErrorCode and the companion's constant API code.
 */
package cz.gov.sellalia.citizen.document

import errors.ApiErrorCode
import errors.ErrorCode

class CredentialIssuerUnsupportedCredentialFormatException(statusCode: Int) : DocumentApiException(
    errorCode = ErrorCode(statusCode),
    apiErrorCode = errorCode,
) {
    companion object {
        val errorCode: ApiErrorCode = ApiErrorCode("unsupported_credential_format")
    }
}
