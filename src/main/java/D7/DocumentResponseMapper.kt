package D7

import app.mdoc.DataElementId
import app.mdoc.DocumentType
import app.mdoc.NamespaceValue
import device.retrieval.AllowedDocumentToShare

/**
 * The user's answer from JS (allowed element ids per document and namespace) as the domain list
 * that the proximity and the remote flow share from.
 */
object DocumentResponseMapper {
    fun map(documentResponses: List<DocumentResponseJson>): List<AllowedDocumentToShare> =
        documentResponses.map { response ->
            AllowedDocumentToShare(
                type = DocumentType.of(response.document.type),
                namespaces = response.document.namespaces.map { namespace ->
                    AllowedDocumentToShare.Namespace(
                        NamespaceValue.of(namespace.value),
                        namespace.dataElementIds.map { DataElementId.of(it) },
                    )
                },
            )
        }

    // The remote flow's name for the same mapping.
    fun mapDocumentResponses(documentResponses: List<DocumentResponseJson>) = map(documentResponses)
}
