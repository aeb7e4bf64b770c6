package errors

/**
 * Tells JS whether trying the same operation again may succeed (a network drop, a backend error
 * the user can fix). Errors that don't say are final.
 */
interface RetryableError {
    val isRetryable: Boolean
        get() = false
}
