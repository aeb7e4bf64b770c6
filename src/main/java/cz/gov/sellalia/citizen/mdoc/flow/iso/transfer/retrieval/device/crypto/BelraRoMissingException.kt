/*
 * Thrown with a fixed message and no cause under the MISSING code.
 */
package cz.gov.sellalia.citizen.mdoc.flow.iso.transfer.retrieval.device.crypto

class BelraRoMissingException : BelraRoException(Codes.MISSING, null) {
    override val message = "Reader auth is missing in device request"
}
