package app.document

import app.cbor2.CborHelpers
import app.mdoc.DocumentType
import app.mdoc.IssuerSignedCodec
import co.nstant.`in`.cbor.CborDecoder
import co.nstant.`in`.cbor.model.ByteString
import co.nstant.`in`.cbor.model.DataItem
import co.nstant.`in`.cbor.model.Map
import co.nstant.`in`.cbor.model.UnicodeString
import cz.gov.sellalia.library.common.internal.core.cbor.CborCollection

/**
 * Converts a Document to and from the CBOR map {"docType": tstr, "issuerSigned": IssuerSigned},
 * the same layout the sharing encoder writes; the issuer-signed part goes through
 * IssuerSignedCodec.
 */
object DocumentDecoder {
    private const val DOC_TYPE = "docType"
    private const val ISSUER_SIGNED = "issuerSigned"

    fun decode(cbor: DocumentCbor): Document {
        val map = CborDecoder.decode(cbor.value.bytes).first() as Map
        val docType = (map.get(UnicodeString(DOC_TYPE)) as UnicodeString).string
        val issuerSigned = CborCollection.CborMap(encodeItem(map.get(UnicodeString(ISSUER_SIGNED))))
        return Document(DocumentType.of(docType), IssuerSignedCodec.INSTANCE.decode(issuerSigned))
    }

    fun decode(documents: List<DocumentCbor>): List<Document> = documents.map { decode(it) }

    fun encode(document: Document): CborCollection.CborMap {
        val issuerSigned = IssuerSignedCodec.INSTANCE.encode(document.issuerSigned)
        val map = Map()
        // docType first, then issuerSigned, as the sharing encoder orders them.
        map.put(UnicodeString(DOC_TYPE), UnicodeString(document.type.value))
        map.put(UnicodeString(ISSUER_SIGNED), CborDecoder.decode(issuerSigned.bytes).first())
        return CborCollection.CborMap(encodeItem(map))
    }

    // Non-canonical, so the issuer's key order and byte strings stay as they were (CborHelpers also
    // works with the older cbor-java that Android bundles, which has no nonCanonical()).
    private fun encodeItem(item: DataItem): ByteArray = CborHelpers.encodeItem(item)
}

/**
 * The issued credential as a document map. The issuer may wrap the map in a byte string (also
 * tagged 24, embedded CBOR); each such layer is taken off.
 */
fun unwrapCredential(bytes: ByteArray): DocumentCbor {
    val item = CborDecoder.decode(bytes).first()
    return if (item is ByteString) unwrapCredential(item.bytes) else DocumentCbor(CborCollection.CborMap(bytes))
}
