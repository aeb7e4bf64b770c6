/*
 * Failure under the SIGNATURE code; @JvmOverloads lets Java callers omit message, cause or both.
 */
package cz.gov.sellalia.citizen.mdoc.flow.iso.transfer.retrieval.device.crypto

class SignatureValidationException @JvmOverloads constructor(
    override val message: String? = null,
    override val cause: Throwable? = null,
) : BelraRoException(Codes.SIGNATURE, cause)
