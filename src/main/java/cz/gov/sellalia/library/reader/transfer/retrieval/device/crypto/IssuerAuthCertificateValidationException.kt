/*
 * Issuer-data authentication error that wraps a required, non-null certificate-validation failure
 * as its cause.
 */
package cz.gov.sellalia.library.reader.transfer.retrieval.device.crypto

class IssuerAuthCertificateValidationException(
    errorCode: Int,
    override val cause: Throwable,
) : IssuerDataAuthException(errorCode, cause)
