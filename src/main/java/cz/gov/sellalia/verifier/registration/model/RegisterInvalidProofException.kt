package cz.gov.sellalia.verifier.registration.model

import cz.gov.sellalia.library.common.internal.core.model.exception.ErrorCodeException
import errors.ErrorCodeMapper
import errors.ErrorCodes

/**
 * The parameter errorCode shadows the companion property, hence the class-name qualifier on the
 * third argument.
 */
class RegisterInvalidProofException(errorCode: Int) : ErrorCodeException(
    ErrorCodeMapper.mapCode(errorCode = errorCode),
    null,
    RegisterInvalidProofException.errorCode,
) {

    override val isRecoverable: Boolean = true

    companion object {
        val errorCode = ErrorCodes.codeOf(id = "invalid_proof")
    }
}
