package cz.gov.sellalia.library.common.internal.core.cbor

/**
 * Thrown when CBOR data cannot be decoded.
 *
 * @param message Detailed message of the exception
 * @param cause Optional causing [Throwable]
 */
class CborDecodingException(
    override val message: String? = null,
    override val cause: Throwable? = null
) : Exception()
