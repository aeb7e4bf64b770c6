package app.diagnostics

/**
 * The result of a transport call, caught so that the caller maps the failure once, outside the
 * try block (SessionSyncClient).
 */
sealed class Outcome<out T> {
    data class Success<T>(val value: T) : Outcome<T>()
    data class Failure(val error: Throwable) : Outcome<Nothing>()
}
