package app.outcome

import arrow.core.Either
import arrow.core.getOrElse

/**
 * The value of a Right; a Left's error is thrown as it is, so a failed parse fails the whole
 * operation that needed the value (CertificateStore reading stored certificates back).
 */
fun <E : Throwable, T> Either<E, T>.requireSuccess(): T = getOrElse { throw it }
