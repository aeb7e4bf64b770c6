package app.documents.supported

import kotlinx.serialization.json.Json

/**
 * The issuer's supported-documents body, kept as text for JS. The tree has no model for it, so it
 * is only checked to be JSON: a body that is not fails here, before anything is stored.
 */
fun String.toSupportedDocuments(): String {
    Json.parseToJsonElement(this)
    return this
}
