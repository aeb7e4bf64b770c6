package app.result

import app.registration.model.RegistrationError
import arrow.core.Either
import arrow.core.getOrElse

/**
 * The value of a Right, or throws the failure of a Left: the exception itself, or the exception
 * that a RegistrationError carries. The repositories use it where their callers expect plain
 * values and thrown errors.
 */
fun <E, T> Either<E, T>.unwrap(): T =
    getOrElse { error ->
        throw when (error) {
            is Throwable -> error
            is RegistrationError -> error.exception
            is model.RegistrationError -> error.exception
            else -> IllegalStateException(error.toString())
        }
    }
