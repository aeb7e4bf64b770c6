package attributes

import java.util.Base64

/**
 * Decodes the base64 attributes of the server's JSON (the DER certificates of the trusted list, the
 * x5c chain of a JWT header). Standard alphabet with padding, as those formats use.
 */
object AttributeCodec {

    fun decode(base64: String): ByteArray = Base64.getDecoder().decode(base64)

    // The JWT certificate-chain verifier calls the same decoding under this name.
    fun decodeBytes(base64: String): ByteArray = decode(base64)
}
