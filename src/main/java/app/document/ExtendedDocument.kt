package app.document

import app.mdoc.DocumentValidityInfo

/**
 * A stored document with the validity read from its issuer-signed data, as the JS mapping needs.
 */
data class ExtendedDocument(
    val document: Document,
    val validityInfo: DocumentValidityInfo
)
