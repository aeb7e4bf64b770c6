/*
 * Document API failure for invalid_proof, wrapping the given status code as ErrorCode and exposing
 * the constant through the companion.
 */
package cz.gov.sellalia.citizen.document

import errors.ApiErrorCode
import errors.ErrorCode

class CredentialIssuerInvalidProofException(statusCode: Int) : DocumentApiException(
    errorCode = ErrorCode(statusCode),
    apiErrorCode = errorCode,
) {
    companion object {
        val errorCode: ApiErrorCode = ApiErrorCode("invalid_proof")
    }
}
