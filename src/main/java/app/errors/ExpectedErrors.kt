package app.errors

import app.arrow.unwrapArrow
import cz.gov.sellalia.library.common.internal.core.model.exception.ErrorCodeException

/**
 * Tags error reports: an error the module anticipates carries its own error code (an
 * ErrorCodeException, possibly inside an ArrowException); anything else is unexpected.
 */
object ExpectedErrors {
    @JvmStatic
    fun isExpected(throwable: Throwable): Boolean = unwrapArrow(throwable) is ErrorCodeException
}
