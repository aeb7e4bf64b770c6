package cz.gov.sellalia.library.common.internal.core.model.exception

import errors.RetryableError

sealed class ErrorCodeException(
    val errorCode: Int,
    override val cause: Throwable?,
    val apiErrorCode: String? = null
) : Exception(), RetryableError {

    /**
     * Prints only the class name and the codes; message and cause are left out.
     */
    override fun toString(): String = "${this::class.simpleName}(errorCode=$errorCode, apiErrorCode=$apiErrorCode)"
}
