package common

/**
 * The result of a step that must run its cleanup before the failure is rethrown (key generation
 * in keystore.KeyStoreManager): the value, or the caught error.
 */
sealed class Outcome<out T> {
    data class Success<out T>(val value: T) : Outcome<T>()

    data class Failure(val error: Throwable) : Outcome<Nothing>()
}
