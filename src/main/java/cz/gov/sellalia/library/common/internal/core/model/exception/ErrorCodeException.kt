package cz.gov.sellalia.library.common.internal.core.model.exception

import errors.ApiErrorCode
import errors.ErrorCode
import errors.RetryableError

// Abstract, not sealed: the error families extend it from other packages and from Java.
abstract class ErrorCodeException(
    val errorCode: Int,
    override val cause: Throwable?,
    val apiErrorCode: String? = null
) : Exception(), RetryableError {

    // The exceptions that carry their codes as ErrorCode / ApiErrorCode pass them in unwrapped form.
    constructor(errorCode: ErrorCode, cause: Throwable?, apiErrorCode: String? = null) :
        this(errorCode.value, cause, apiErrorCode)

    constructor(errorCode: ErrorCode, cause: Throwable?, apiErrorCode: ApiErrorCode?) :
        this(errorCode.value, cause, apiErrorCode?.code)

    /**
     * Prints only the class name and the codes; message and cause are left out.
     */
    override fun toString(): String = "${this::class.simpleName}(errorCode=$errorCode, apiErrorCode=$apiErrorCode)"
}
