package cz.gov.sellalia.citizen.mdoc.flow.iso.transfer.retrieval.device.crypto

import errors.ApiErrorCodes

/**
 * Unlike the other reader auth failures, a certificate check failure always carries a non-null
 * cause.
 */
class BelraRoCertificateValidationException(errorCode: ApiErrorCodes, override val cause: Throwable) : BelraRoException(errorCode, cause)
