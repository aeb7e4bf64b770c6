/*
 * Issuer-data authentication error for a failed item digest check; the message and cause both
 * default to null.
 */
package cz.gov.sellalia.library.reader.transfer.retrieval.device.crypto

class ItemDigestValidationException(
    errorCode: Int,
    override val message: String? = null,
    override val cause: Throwable? = null,
) : IssuerDataAuthException(errorCode, cause)
