package qa

import app.documents.DocumentsToShare
import app.documents.SharedDocument
import app.mdoc.ElementKeyResolver
import app.mdoc.IssuerSigned
import app.retrieval.ReaderDocumentsResponse

/**
 * Cuts the last read device response down to what the user allowed to share.
 */
class FilterDocumentsToShareUseCase {

    /**
     * For each allowed document, the first read document of the same type is taken; documents
     * that were not read are left out. Items keep their original bytes, so the issuer's digests
     * still match them; namespaces left without items are dropped.
     */
    fun filterDocuments(
        sharedDocuments: List<SharedDocument>,
        response: ReaderDocumentsResponse,
    ): DocumentsToShare =
        DocumentsToShare(
            sharedDocuments.mapNotNull { shared ->
                response.documents.firstOrNull { it.type == shared.type }?.let { read ->
                    DocumentsToShare.Document(read.type, read.issuerSigned.keepAllowed(shared))
                }
            },
        )

    private fun IssuerSigned.keepAllowed(shared: SharedDocument): IssuerSigned =
        copy(
            namespaces = namespaces.mapNotNull { namespace ->
                val allowedIds = shared.namespaces
                    .firstOrNull { it.value == namespace.value }
                    ?.dataElementIds
                    .orEmpty()
                val items = namespace.items.filter { ElementKeyResolver.resolve(it).elementId in allowedIds }
                if (items.isEmpty()) null else namespace.copy(items = items)
            },
        )
}
