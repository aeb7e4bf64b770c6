/*
 * Gives the general error families fixed numeric codes through `ErrorCodeException` and sets on
 * each one whether it may be retried. Codes 5000 and 5002 cover JSON, 5100 to 5102 cover QR, 5200
 * and 5201 cover local config and token, 5300 covers the trusted list, and 5400 covers Play
 * Integrity.
 */
package cz.gov.sellalia.library.common.internal.core.model.exception

import errors.ApiErrorCode
import errors.ErrorCode

sealed class GeneralException(
    code: Int,
    cause: Throwable?,
    apiErrorCode: ApiErrorCode? = null,
    override val isRetryable: Boolean
) : ErrorCodeException(
    errorCode = ErrorCode(code).value,
    cause = cause,
    apiErrorCode = apiErrorCode?.code
) {

    internal class JsonDecoding(cause: Throwable) : GeneralException(5000, cause, null, false)
    internal class JsonEncoding(cause: Throwable) : GeneralException(5002, cause, null, false)
    /**
     * Of these subclasses, this is the only one built with `isRetryable` set to true.
     */
    internal class InvalidQrFormat(cause: Throwable) : GeneralException(5101, cause, null, true)
    internal class CannotGenerateQrCode(cause: Throwable) : GeneralException(5100, cause, null, false)
    internal class InvalidQrEngagementContent(cause: Throwable) : GeneralException(5102, cause, null, false)
    internal class MissingConfigItem : GeneralException(5200, null, null, false) {
        override val message = "App config is missing in local storage"
    }
    internal class MissingToken : GeneralException(5201, null, null, false)
    internal class MissingTrustedListItem : GeneralException(5300, null, null, false)
    /**
     * An integer API code such as 7 becomes `ApiErrorCode("7")`, and a null one stays null.
     */
    internal class GooglePlayIntegrityApi(
        cause: Throwable,
        apiErrorCode: Int?,
        override val message: String
    ) : GeneralException(5400, cause, apiErrorCode?.toString()?.let { ApiErrorCode(it) }, false)
}
