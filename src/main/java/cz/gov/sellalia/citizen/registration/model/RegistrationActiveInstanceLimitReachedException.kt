/*
 * Registration error for a reached instance limit: the caller supplies the number, the key stays
 * constant and is readable via companion errorCode.
 */
package cz.gov.sellalia.citizen.registration.model

import errors.ApiErrorCodes
import errors.ErrorKeys

class RegistrationActiveInstanceLimitReachedException(errorCode: Int) : RegistrationApiException(ApiErrorCodes(errorCode), ERROR_CODE) {
    companion object {
        private val ERROR_CODE = ErrorKeys.key("active_instance_limit_reached")
        val errorCode get() = ERROR_CODE
    }
}
