/*
 * Retryable registration error for an invalid proof, pairing the given numeric code with the key
 * registered as invalid_proof.
 */
package cz.gov.sellalia.verifier.registration.model

import cz.gov.sellalia.library.common.internal.core.model.exception.ErrorCodeException
import errors.ErrorCode
import errors.ErrorKeys

class RegisterInvalidProofException(errorCode: Int) : ErrorCodeException(
    ErrorCode(errorCode),
    null,
    RegisterInvalidProofException.errorCode,
) {

    override val isRetryable: Boolean = true

    companion object {
        /**
         * Created once in the companion and passed to the base class by every instance.
         */
        val errorCode = ErrorKeys.key("invalid_proof")
    }
}
