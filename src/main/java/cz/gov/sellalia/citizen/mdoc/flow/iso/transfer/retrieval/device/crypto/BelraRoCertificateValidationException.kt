/*
 * Certificate-check failure under the CERTIFICATE code; unlike its siblings, a cause is mandatory.
 */
package cz.gov.sellalia.citizen.mdoc.flow.iso.transfer.retrieval.device.crypto

class BelraRoCertificateValidationException(
    override val message: String?,
    override val cause: Throwable,
) : BelraRoException(Codes.CERTIFICATE, cause)
