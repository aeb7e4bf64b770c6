/*
 * Retryable remote-flow error carrying both a numeric ApiErrorCodes and a string API code, never
 * an underlying cause.
 */
package cz.gov.sellalia.citizen.mdoc.flow.remote.model.error

import cz.gov.sellalia.library.common.internal.core.model.exception.ErrorCodeException
import errors.ApiErrorCodes

class RemoteFlowException(errorCode: ApiErrorCodes, apiErrorCode: String) : ErrorCodeException(errorCode, null, apiErrorCode) {
    override val isRetryable = true
}
