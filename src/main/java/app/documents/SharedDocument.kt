package app.documents

import app.mdoc.DataElementId
import app.mdoc.DocumentType
import app.mdoc.NamespaceValue

/**
 * A document the user allowed to share, with the elements of each namespace that may leave the
 * device (decoded from JS by SharedDocumentsDecoder).
 */
data class SharedDocument(
    val type: DocumentType,
    val namespaces: List<SharedNamespace>,
) {
    data class SharedNamespace(
        val value: NamespaceValue,
        val dataElementIds: List<DataElementId>,
    )
}
