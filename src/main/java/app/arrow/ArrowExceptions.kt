package app.arrow

import cz.gov.sellalia.common.internal.core.model.ArrowException
import errors.TypedError

/**
 * SafeCall wraps a failure raised in an `either {}` block in an ArrowException; error reports and
 * the error data sent to JS describe the failure itself, so the wrapper is taken off.
 */
fun unwrapArrow(throwable: Throwable): Throwable =
    if (throwable is ArrowException) throwable.cause ?: throwable else throwable

/**
 * Whether the failure is a typed (domain) error rather than an unforeseen one: the flag an
 * ArrowException was built with, or what a TypedError says about itself.
 */
fun arrowValidity(throwable: Throwable): Boolean = when (throwable) {
    is ArrowException -> throwable.isTypedError
    is TypedError -> throwable.checkTypedError()
    else -> false
}
