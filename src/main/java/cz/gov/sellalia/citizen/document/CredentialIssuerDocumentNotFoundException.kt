/*
 * Document API failure: the status code becomes ErrorCode, and the companion's document_not_found
 * constant becomes the API error code.
 */
package cz.gov.sellalia.citizen.document

import errors.ApiErrorCode
import errors.ErrorCode

class CredentialIssuerDocumentNotFoundException(statusCode: Int) : DocumentApiException(
    errorCode = ErrorCode(statusCode),
    apiErrorCode = errorCode,
) {
    companion object {
        val errorCode: ApiErrorCode = ApiErrorCode("document_not_found")
    }
}
