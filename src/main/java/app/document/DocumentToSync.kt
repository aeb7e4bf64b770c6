package app.document

import app.mdoc.DocumentType
import app.network.Url

/**
 * One sync target; syncDocuments uses type.localIdentifier as the key-pair identifier.
 */
data class DocumentToSync(
    val url: Url,
    val type: DocumentType
)
