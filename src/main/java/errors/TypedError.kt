package errors

/**
 * An error raised on purpose through Arrow's typed errors (as opposed to an unexpected throwable);
 * error reporting tags it so.
 */
interface TypedError {
    fun checkTypedError(): Boolean
}

object TypedErrors {
    /** True when the throwable is a typed error that says so (wrappers ask their cause). */
    @JvmStatic
    fun isTypedError(throwable: Throwable?): Boolean =
        throwable is TypedError && throwable.checkTypedError()
}
