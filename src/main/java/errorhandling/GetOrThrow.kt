package errorhandling

import arrow.core.Either

/**
 * Unwraps a Right; a Left is thrown, as it is when it is already a Throwable, otherwise wrapped so
 * that its text is kept.
 */
fun <T> Either<Any, T>.getOrThrow(): T = when (this) {
    is Either.Right -> value
    is Either.Left -> throw (value as? Throwable ?: IllegalStateException(value.toString()))
}
