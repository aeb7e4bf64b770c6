/*
 * Gives security errors a numeric code and a retry flag. The redirect URI case builds its message
 * from the rejected URI and its client ID.
 */
package cz.gov.sellalia.library.common.internal.core.model.exception

import errors.ErrorCode

abstract class SecurityException(
    code: Int,
    cause: Throwable?,
    override val isRetryable: Boolean
) : ErrorCodeException(
    errorCode = ErrorCode(code).value,
    cause = cause
) {

    internal class InvalidRemoteFlowRedirectUri(
        clientId: String,
        uri: String
    ) : SecurityException(7201, null, false) {

        override val message = "Invalid redirect URI '$uri' for clientID '$clientId'"
    }
}
