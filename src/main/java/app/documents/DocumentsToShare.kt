package app.documents

import app.mdoc.DocumentType
import app.mdoc.IssuerSigned

/**
 * The documents written to the share file: each keeps the issuer's signature (issuerAuth) and only
 * the issuer-signed items that were allowed, so the receiver can still check them against the MSO.
 */
data class DocumentsToShare(
    val documents: List<Document>,
) {
    data class Document(
        val docType: DocumentType,
        val issuerSigned: IssuerSigned,
    )
}
