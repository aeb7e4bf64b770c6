package identity

import model.RegistrationApiError
import model.RegistrationError
import model.RegistrationNetworkError

/**
 * A registration failure as the exception that reaches the promise: the typed registration
 * exception for a known server error code, otherwise the network exception.
 */
internal fun RegistrationError.toThrowable(): Throwable = when (this) {
    is RegistrationApiError -> exception
    is RegistrationNetworkError -> exception
}
