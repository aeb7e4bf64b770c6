package app.device.request

import co.nstant.`in`.cbor.CborDecoder
import co.nstant.`in`.cbor.model.ByteString
import co.nstant.`in`.cbor.model.DataItem
import co.nstant.`in`.cbor.model.MajorType
import co.nstant.`in`.cbor.model.UnicodeString
import cz.gov.sellalia.library.common.internal.core.cbor.CborCollection
import co.nstant.`in`.cbor.model.Map as CborMapItem

/*
 * The encoded forms of the ISO 18013-5 session messages. Each wraps the CBOR bytes, so that a
 * signature or MAC can be taken over exactly the bytes that travel.
 */

/** SessionEstablishment = {"eReaderKey": EReaderKeyBytes, "data": bstr}. */
data class SessionEstablishmentCbor(val cbor: CborCollection.CborMap)

/** SessionData = {? "data": bstr, ? "status": uint}. */
data class SessionDataCbor(val value: CborCollection.CborMap) {
    val cborMap: CborCollection.CborMap
        get() = value
}

/** DeviceRequest = {"version": tstr, "docRequests": [+ DocRequest]}. */
data class DeviceRequestCbor(val cbor: CborCollection.CborMap) {
    val bytes: ByteArray
        get() = cbor.bytes
}

/** ItemsRequest; inside a DocRequest it travels as #6.24(bstr). */
data class ItemsRequestCbor(val value: CborCollection.CborMap)

/** DeviceNameSpaces = {* NameSpace => {+ DataElementIdentifier => DataElementValue}}. */
data class DeviceNamespacesCbor(val value: CborCollection.CborMap)

/** DeviceResponse = {"version", ? "documents", ? "documentErrors", "status"}. */
data class DeviceResponseCbor(val value: CborCollection.CborMap) {
    val bytes: ByteArray
        get() = value.bytes

    fun toByteArray(): ByteArray = bytes
}

// Helpers over the CBOR library, kept here so the codecs of this package read alike.
internal object CborItems {
    fun decode(bytes: ByteArray): DataItem = CborDecoder(bytes.inputStream()).decodeNext()
        ?: throw IllegalArgumentException("Empty CBOR input")

    fun map(bytes: ByteArray): CborMapItem = decode(bytes) as? CborMapItem
        ?: throw IllegalArgumentException("CBOR map expected")

    fun CborMapItem.field(key: String): DataItem? = get(UnicodeString(key))

    fun CborMapItem.required(key: String): DataItem = field(key)
        ?: throw IllegalArgumentException("Missing CBOR field \"$key\"")

    fun DataItem.bytes(): ByteArray = (this as? ByteString)?.bytes
        ?: throw IllegalArgumentException("CBOR byte string expected")

    fun DataItem.text(): String = (this as? UnicodeString)?.string
        ?: throw IllegalArgumentException("CBOR text string expected")

    /** The embedded bytes of #6.24(bstr); the tag itself is not required on input. */
    fun DataItem.untagged(): ByteArray {
        require(majorType == MajorType.BYTE_STRING) { "Tagged CBOR byte string expected" }
        return (this as ByteString).bytes
    }
}
