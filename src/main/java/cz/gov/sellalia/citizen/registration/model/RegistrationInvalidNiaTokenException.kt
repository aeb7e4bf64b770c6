/*
 * Registration error for a rejected token: numeric code from the caller, constant key, which
 * companion errorCode returns for matching without an instance.
 */
package cz.gov.sellalia.citizen.registration.model

import errors.ApiErrorCodes
import errors.ErrorKeys

class RegistrationInvalidNiaTokenException(errorCode: Int) : RegistrationApiException(ApiErrorCodes(errorCode), ERROR_CODE) {
    companion object {
        private val ERROR_CODE = ErrorKeys.key("invalid_nia_token")
        val errorCode get() = ERROR_CODE
    }
}
