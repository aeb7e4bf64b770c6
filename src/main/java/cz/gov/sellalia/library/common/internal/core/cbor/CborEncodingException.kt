package cz.gov.sellalia.library.common.internal.core.cbor

/**
 * Thrown when data cannot be encoded to CBOR.
 *
 * @param message Detailed message of the exception
 * @param cause Optional causing [Throwable]
 */
class CborEncodingException(
    override val message: String?,
    override val cause: Throwable? = null
) : Exception()
