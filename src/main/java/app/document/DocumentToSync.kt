package app.document

import app.mdoc.DocumentType
import app.network.Url

/**
 * One sync target; submitResponse uses type.localIdentifier as the key-pair identifier.
 */
data class DocumentToSync(
    val url: Url,
    val type: DocumentType
)
