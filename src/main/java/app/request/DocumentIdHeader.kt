package app.request

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header

/**
 * Header that tells the issuer which registered wallet user asks; named in the style of the
 * REQUEST-ID header the HTTP layer sets.
 */
const val DOCUMENT_ID_HEADER = "USER-ID"

fun HttpRequestBuilder.applyDocumentId(documentId: String) {
    header(DOCUMENT_ID_HEADER, documentId)
}
