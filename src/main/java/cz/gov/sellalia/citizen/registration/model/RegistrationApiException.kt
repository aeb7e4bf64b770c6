/*
 * Sealed base for registration errors that unwraps the numeric code, passes it with the key and no
 * cause, and marks subclasses retryable unless overridden.
 */
package cz.gov.sellalia.citizen.registration.model

import cz.gov.sellalia.library.common.internal.core.model.exception.ErrorCodeException
import errors.ApiErrorCodes

/**
 * Base exception for registration.
 */
sealed class RegistrationApiException(errorCode: ApiErrorCodes, apiErrorCode: String) : ErrorCodeException(errorCode.value, null,
    apiErrorCode) {
    override val isRetryable = true
}
