package app.attributes

import attributes.AttributeCodec

/** Standard Base64 decoding of a certificate, under the name the certificate service uses. */
object Base64Utils {
    fun decode(base64: String): ByteArray = AttributeCodec.decode(base64)
}
