package app.mdoc

import cz.gov.sellalia.library.common.internal.core.cbor.CborCollection
import co.nstant.`in`.cbor.CborDecoder
import co.nstant.`in`.cbor.model.ByteString
import java.io.ByteArrayInputStream

/**
 * Holds the decoded inner map, not the byte-string wrapper it was read from.
 */
data class MobileSecurityObjectCbor(
    val value: CborCollection.CborMap
) {
    val bytes: ByteArray
        get() = value.bytes

    fun toByteArray(): ByteArray = bytes

    companion object {

        /**
         * The MobileSecurityObjectBytes form, #6.24(bstr .cbor MSO): the COSE_Sign1 payload that the
         * issuer signed and that the codec writes back.
         */
        @JvmStatic
        fun toTaggedBytes(mobileSecurityObject: MobileSecurityObjectCbor): ByteArray =
            mobileSecurityObject.value.encoded

        @JvmStatic
        fun fromTaggedBytes(taggedByteString: ByteArray): MobileSecurityObjectCbor {
            return MobileSecurityObjectCbor(decode(taggedByteString))
        }

        // The first decoded item is a byte string whose content is the encoded map
        private fun decode(taggedByteString: ByteArray): CborCollection.CborMap {
            val stream = ByteArrayInputStream(taggedByteString)
            // Empty input throws on [0], a non-byte-string first item throws ClassCastException,
            // and later items are ignored.
            val byteString = CborDecoder(stream).decode()[0] as ByteString
            val content: ByteArray = byteString.bytes
            return CborCollection.CborMap(content)
        }
    }
}
