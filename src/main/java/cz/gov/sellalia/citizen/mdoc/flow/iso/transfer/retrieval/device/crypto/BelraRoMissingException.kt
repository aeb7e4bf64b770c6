package cz.gov.sellalia.citizen.mdoc.flow.iso.transfer.retrieval.device.crypto

import errors.ApiErrorCodes

/**
 * Has no cause. It carries a fixed message for a device request without reader auth.
 */
class BelraRoMissingException(errorCode: ApiErrorCodes) : BelraRoException(errorCode, null) {
    override val message = "Reader auth is missing in device request"
}
