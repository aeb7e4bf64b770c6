/*
 * Pairs a document's type with its issuer-signed data as one stored value.
 */
package app.document

import app.mdoc.DocumentType
import app.mdoc.IssuerSigned

data class Document(
    val type: DocumentType,
    val issuerSigned: IssuerSigned
)
