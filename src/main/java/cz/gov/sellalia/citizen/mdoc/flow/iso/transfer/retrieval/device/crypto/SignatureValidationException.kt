package cz.gov.sellalia.citizen.mdoc.flow.iso.transfer.retrieval.device.crypto

import errors.ApiErrorCodes

/**
 * Message and cause are both optional, so this can be thrown with only an error code.
 */
class SignatureValidationException(
    errorCode: ApiErrorCodes,
    override val message: String? = null,
    override val cause: Throwable? = null,
) : BelraRoException(errorCode, cause)
