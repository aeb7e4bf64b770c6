/*
 * Decodes and encodes ISO 18013-5 DeviceRequest and ItemsRequest messages between their CBOR bytes
 * and the DeviceRequest model, with the CborItems helpers throwing IllegalArgumentException on a
 * missing field or wrong type. DeviceRequestCodec keeps each ItemsRequest as the raw bytes taken
 * out of its #6.24 wrapper, and parses an optional readerAuth COSE_Sign1 into a BelraRo with its
 * algorithm and certificate chain. ItemsRequestCodec then turns those kept bytes into namespaces
 * and data elements, so a DocRequest is decoded in two steps. Encoding rebuilds the same maps from
 * the model's lists.
 */
package app.device.request

import app.cbor2.CborHelpers
import app.cbor2.encodeCbor
import app.device.request.CborItems.bytes
import app.device.request.CborItems.field
import app.device.request.CborItems.required
import app.device.request.CborItems.text
import app.device.request.CborItems.untagged
import app.mdoc.DataElementId
import app.mdoc.DocumentType
import app.mdoc.NamespaceValue
import co.nstant.`in`.cbor.model.Array as CborArrayItem
import co.nstant.`in`.cbor.model.ByteString
import co.nstant.`in`.cbor.model.DataItem
import co.nstant.`in`.cbor.model.MajorType
import co.nstant.`in`.cbor.model.NegativeInteger
import co.nstant.`in`.cbor.model.SimpleValue
import co.nstant.`in`.cbor.model.UnicodeString
import co.nstant.`in`.cbor.model.UnsignedInteger
import cose.CoseSign1
import cz.gov.sellalia.library.common.internal.core.cbor.CborCollection
import signature.FormattedSignature
import java.io.ByteArrayInputStream
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import co.nstant.`in`.cbor.model.Map as CborMapItem

/**
 * ReaderAuth: a COSE_Sign1 with detached payload (the ReaderAuthenticationBytes), the reader's
 * certificate chain in the unprotected x5chain header.
 */
data class BelraRo(
    val protectedHeaders: CoseSign1.ProtectedHeaders,
    val unprotectedHeaders: CoseSign1.CommonUnprotectedHeaders,
    val signature: FormattedSignature.StandardFormatSignature,
) {
    /** The x5chain, leaf first. */
    val certificates: List<X509Certificate>
        get() = unprotectedHeaders.certificates
}

/**
 * DeviceRequest = {"version": "1.0", "docRequests": [+ {"itemsRequest": #6.24(ItemsRequest),
 * ? "readerAuth": COSE_Sign1}]} (ISO 18013-5 8.3.2.1.2.1).
 */
object DeviceRequestCodec {
    private const val VERSION = "version"
    private const val DOC_REQUESTS = "docRequests"
    private const val ITEMS_REQUEST = "itemsRequest"
    private const val READER_AUTH = "readerAuth"

    // COSE header labels
    private const val ALG = 1L
    /**
     * Label 33 is the COSE x5chain header (RFC 9360), read from and written to the unprotected
     * map.
     */
    private const val X5CHAIN = 33L

    fun decode(cbor: DeviceRequestCbor): DeviceRequest {
        val map = CborItems.map(cbor.cbor.bytes)
        // The check compares the text before the first dot: "1.0" and "1.5" pass, "2.0" fails, and
        // a bare "1" passes because substringBefore returns the whole string when there is no dot.
        val version = map.required(VERSION).text()
        // Only major version 1 is defined; a reader may send a higher minor version.
        require(version.substringBefore('.') == "1") { "Unsupported DeviceRequest version $version" }
        val docRequests = (map.required(DOC_REQUESTS) as? CborArrayItem)?.dataItems
            ?: throw IllegalArgumentException("docRequests must be an array")
        return DeviceRequest.DeviceRequestV10(
            documentRequests = docRequests.map { item ->
                val docRequest = item as? CborMapItem ?: throw IllegalArgumentException("DocRequest must be a map")
                // itemsRequest must be a byte string (the #6.24 tag is optional), and its bytes
                // are kept undecoded for ItemsRequestCodec; readerAuth is optional and stays null
                // when absent.
                DeviceRequest.DeviceRequestV10.DocumentRequest(
                    itemsRequest = ItemsRequestCbor(CborCollection.CborMap(docRequest.required(ITEMS_REQUEST).untagged())),
                    belraRo = docRequest.field(READER_AUTH)?.let { decodeBelraRo(it) },
                )
            }
        )
    }

    fun encode(request: DeviceRequest): DeviceRequestCbor {
        // Only the 1.0 variant is encoded; any other DeviceRequest subtype fails this cast with
        // ClassCastException.
        val v10 = request as DeviceRequest.DeviceRequestV10
        val map = CborMapItem()
        map.put(UnicodeString(VERSION), UnicodeString("1.0"))
        val docRequests = CborArrayItem()
        v10.documentRequests.forEach { docRequest ->
            val item = CborMapItem()
            // Decoding kept only the inner ItemsRequest bytes, so this step is what turns them
            // back into a data item placed under itemsRequest.
            item.put(UnicodeString(ITEMS_REQUEST), CborHelpers.decodeTagged(docRequest.itemsRequest.value))
            docRequest.belraRo?.let { item.put(UnicodeString(READER_AUTH), encodeBelraRo(it)) }
            docRequests.add(item)
        }
        map.put(UnicodeString(DOC_REQUESTS), docRequests)
        return DeviceRequestCbor(CborCollection.CborMap(encodeCbor(map)))
    }

    private fun decodeBelraRo(item: DataItem): BelraRo {
        val parts = (item as? CborArrayItem)?.dataItems
        // COSE_Sign1 is [protected bstr, unprotected map, payload, signature]; the payload slot at
        // index 2 is not read, as the payload is detached.
        require(parts != null && parts.size == 4) { "readerAuth must be a COSE_Sign1 array" }
        // The protected header bytes are kept exactly as received, since the signature is over
        // those bytes, and are parsed once here only to find the algorithm.
        val protectedBytes = parts[0].bytes()
        val protectedMap = CborItems.map(protectedBytes)
        val algorithm = algorithmOf(protectedMap)
        // An unprotected slot that is not a map is treated as empty, which yields an empty
        // certificate chain.
        val unprotected = parts[1] as? CborMapItem ?: CborMapItem()
        // x5chain is accepted both as a single bstr and as an array of bstr, leaf first, the two
        // forms encodeBelraRo writes.
        val chain = when (val x5chain = unprotected.get(UnsignedInteger(X5CHAIN))) {
            null -> emptyList()
            is CborArrayItem -> x5chain.dataItems.map { parseCertificate(it.bytes()) }
            else -> listOf(parseCertificate(x5chain.bytes()))
        }
        return BelraRo(
            protectedHeaders = CoseSign1.ProtectedHeaders(CborCollection.CborMap(protectedBytes)),
            unprotectedHeaders = CoseSign1.CommonUnprotectedHeaders(chain),
            signature = FormattedSignature.StandardFormatSignature(parts[3].bytes(), algorithm),
        )
    }

    /**
     * Searches the protected map for the unsigned key 1 (alg) and reads its value with its sign,
     * so a negative code such as -7 stays -7; a missing label, a non-integer value, or a code for
     * which fromCode or its signingAlgorithm yields null all end in the IllegalArgumentException
     * below.
     */
    private fun algorithmOf(protectedMap: CborMapItem) = protectedMap.keys
        .firstOrNull { it.majorType == MajorType.UNSIGNED_INTEGER && (it as UnsignedInteger).value.toLong() == ALG }
        ?.let { protectedMap.get(it) }
        ?.let { code ->
            val value = when (code) {
                is NegativeInteger -> code.value.toInt()
                is UnsignedInteger -> code.value.toInt()
                else -> null
            }
            value?.let { CoseSign1.CoseAlgorithm.fromCode(it)?.signingAlgorithm }
        }
        ?: throw IllegalArgumentException("readerAuth has no supported alg header")

    private fun encodeBelraRo(belraRo: BelraRo): DataItem {
        val array = CborArrayItem()
        // The stored protected bytes are written back unchanged, so the bytes the signature was
        // made over stay the same.
        array.add(ByteString(belraRo.protectedHeaders.value.bytes))
        val unprotected = CborMapItem()
        val certificates = belraRo.unprotectedHeaders.certificates
        // One certificate is a bare bstr, several an array (RFC 9360 x5chain).
        if (certificates.size == 1) {
            unprotected.put(UnsignedInteger(X5CHAIN), ByteString(certificates.single().encoded))
        } else if (certificates.isNotEmpty()) {
            val chain = CborArrayItem()
            certificates.forEach { chain.add(ByteString(it.encoded)) }
            unprotected.put(UnsignedInteger(X5CHAIN), chain)
        }
        array.add(unprotected)
        // The payload (ReaderAuthenticationBytes) is detached.
        array.add(SimpleValue.NULL)
        array.add(ByteString(belraRo.signature.bytes()))
        return array
    }

    /**
     * Expects one DER X.509 certificate; malformed bytes throw CertificateException from the
     * factory.
     */
    private fun parseCertificate(bytes: ByteArray): X509Certificate =
        CertificateFactory.getInstance("X.509").generateCertificate(ByteArrayInputStream(bytes)) as X509Certificate
}

/**
 * ItemsRequest = {"docType": tstr, "nameSpaces": {+ NameSpace => {+ DataElementIdentifier =>
 * IntentToRetain}}, ? "requestInfo"}.
 */
object ItemsRequestCodec {
    private const val DOC_TYPE = "docType"
    private const val NAME_SPACES = "nameSpaces"

    fun decodeItemsRequest(cbor: ItemsRequestCbor): DeviceRequest.DeviceRequestV10.ItemsRequest {
        val map = CborItems.map(cbor.value.bytes)
        // Only docType and nameSpaces are read; requestInfo, if present, is ignored.
        val namespaces = map.required(NAME_SPACES) as? CborMapItem
            ?: throw IllegalArgumentException("nameSpaces must be a map")
        return DeviceRequest.DeviceRequestV10.ItemsRequest(
            documentType = DocumentType.of(map.required(DOC_TYPE).text()),
            namespaces = namespaces.keys.map { ns ->
                val elements = namespaces.get(ns) as? CborMapItem
                    ?: throw IllegalArgumentException("Namespace entry must be a map")
                // intentToRetain is true only for the CBOR true value; false or any other value
                // decodes as false.
                DeviceRequest.DeviceRequestV10.Namespace(
                    value = NamespaceValue.of(ns.text()),
                    dataElements = elements.keys.map { id ->
                        DeviceRequest.DeviceRequestV10.DataElement(
                            id = DataElementId.of(id.text()),
                            intentToRetain = elements.get(id) == SimpleValue.TRUE,
                        )
                    }
                )
            }
        )
    }

    fun encodeItemsRequest(request: DeviceRequest.DeviceRequestV10.ItemsRequest): ItemsRequestCbor {
        val map = CborMapItem()
        map.put(UnicodeString(DOC_TYPE), UnicodeString(request.documentType.value))
        val namespaces = CborMapItem()
        // Namespaces and their elements are written in the model's list order, with intentToRetain
        // as the CBOR booleans true or false.
        request.namespaces.forEach { ns ->
            val elements = CborMapItem()
            ns.dataElements.forEach { element ->
                elements.put(
                    UnicodeString(element.id.value),
                    if (element.intentToRetain) SimpleValue.TRUE else SimpleValue.FALSE
                )
            }
            namespaces.put(UnicodeString(ns.value.value), elements)
        }
        map.put(UnicodeString(NAME_SPACES), namespaces)
        return ItemsRequestCbor(CborCollection.CborMap(encodeCbor(map)))
    }

    // One ItemsRequest per requested document, in request order.
    fun encodeItemsRequests(requests: List<DeviceRequest.DeviceRequestV10.ItemsRequest>): List<ItemsRequestCbor> =
        requests.map { encodeItemsRequest(it) }
}
