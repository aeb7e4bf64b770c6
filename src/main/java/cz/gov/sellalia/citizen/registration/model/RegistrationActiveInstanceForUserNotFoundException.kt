/*
 * Registration error whose numeric code comes from the caller while its key is fixed; the
 * companion's errorCode exposes that key without an instance.
 */
package cz.gov.sellalia.citizen.registration.model

import errors.ApiErrorCodes
import errors.ErrorKeys

class RegistrationActiveInstanceForUserNotFoundException(errorCode: Int) : RegistrationApiException(ApiErrorCodes(errorCode), ERROR_CODE) {
    companion object {
        private val ERROR_CODE = ErrorKeys.key("active_instance_for_user_not_found")
        val errorCode get() = ERROR_CODE
    }
}
