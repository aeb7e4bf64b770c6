/*
 * Issuer-data authentication error for MSO validation failures, with an optional message and cause
 * that default to null.
 */
package cz.gov.sellalia.library.reader.transfer.retrieval.device.crypto

class MsoValidationException(
    errorCode: Int,
    override val message: String? = null,
    override val cause: Throwable? = null
) : IssuerDataAuthException(errorCode, cause)
