package errors

import cz.gov.sellalia.library.common.internal.core.model.exception.ErrorCodeException

/**
 * Text and code of an error as the module passes them on (wrapping exceptions, JS error data).
 */
object ExceptionMessages {

    // Code sent for a throwable that carries no code of the module's own; the same 9000 the Sentry
    // reporter tags such errors with.
    private const val UNKNOWN_ERROR_CODE = 9000

    /** The message of the throwable, or its class and text when it has none. */
    @JvmStatic
    fun messageOf(throwable: Throwable): String = throwable.message ?: throwable.toString()

    /** The module error code of the throwable as given (not unwrapped). */
    @JvmStatic
    fun errorCode(throwable: Throwable): Int =
        (throwable as? ErrorCodeException)?.errorCode ?: UNKNOWN_ERROR_CODE
}
