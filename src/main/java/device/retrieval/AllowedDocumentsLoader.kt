/*
 * Reduces the documents from the reader service to an allow-list: each allowed entry selects a
 * stored document by type, then the namespaces it names, and then the data elements it names.
 * getAllowedDocuments fetches the documents once and passes them to matchDocuments, which calls
 * matchNamespaces, which in turn calls matchElements. An allowed type, namespace or element with
 * no match is logged as a warning and dropped, and the call still succeeds. The output follows the
 * order of the allow-list, not the order of the stored data.
 */
package device.retrieval

import app.document.Document
import app.document.ReaderService
import app.mdoc.ElementKeyResolver
import app.mdoc.IssuerSignedItemBytes as ElementValue2
import app.mdoc.IssuerSigned
import app.logging.Logger
import app.share.ShareResponse

/**
 * Reduces the stored documents to the documents, namespaces and data elements
 * that are allowed to be shared.
 */
class AllowedDocumentsLoader(
    private val documentRepository: ReaderService
) : AllowedDocumentsProvider {

    override suspend fun getAllowedDocuments(allowedDocuments: List<AllowedDocumentToShare>): ShareResponse {
        val documents = documentRepository.getDocuments()

        // documentErrors is always empty here, so a missing document shows up only in the log and
        // as an absent item.
        return ShareResponse(
            items = matchDocuments(documents, allowedDocuments),
            documentErrors = emptyList()
        )
    }

    private fun matchDocuments(
        documents: List<Document>,
        allowedDocuments: List<AllowedDocumentToShare>
    ): List<ShareResponse.ShareItem> {
        return allowedDocuments.mapNotNull { allowedDocument ->
            val document = documents.firstOrNull { it.type == allowedDocument.type }
            if (document == null) {
                Logger.instance().warn(
                    "Allowed document with type '${allowedDocument.type.value}' not found. " +
                            "Can't return any element from this document in response."
                )
                return@mapNotNull null
            }
            Logger.instance().info("Allowed document with type ${allowedDocument.type.value} found")
            val issuerSigned = document.issuerSigned
            // The copy keeps every other field of the stored issuer-signed data and replaces only
            // the namespaces with the filtered list.
            val copy = issuerSigned.copy(
                namespaces = matchNamespaces(issuerSigned, allowedDocument)
            )
            return@mapNotNull ShareResponse.ShareItem(
                documentType = document.type,
                issuerSigned = copy,
                listOf()
            )

        }
    }

    private fun matchElements(
        namespace: IssuerSigned.Namespace,
        allowedNamespace: AllowedDocumentToShare.Namespace
    ): List<ElementValue2> {
        // Indexes the items by resolved key, and if two items resolve to the same key, associateBy
        // keeps the last one.
        val dataElementsKeys = namespace.items.associateBy { element -> ElementKeyResolver.resolve(element) }
        // For example, allowed ids [a, b] against items keyed a and c return only the item for a
        // and log b as missing.
        return allowedNamespace.dataElementIds.mapNotNull { dataElementId ->
            val dataElementKey = dataElementsKeys.keys.firstOrNull { key ->
                key.elementId == dataElementId
            }
            if (dataElementKey == null) {
                Logger.instance().warn("Allowed element with id '${dataElementId.value}' not found. Can't return in response.")
                null
            } else {
                dataElementsKeys[dataElementKey]
            }
        }
    }

    private fun matchNamespaces(
        issuerSigned: IssuerSigned,
        allowedDocument: AllowedDocumentToShare
    ) : List<IssuerSigned.Namespace> {

        // Namespaces are looked up by value in the stored data, and an unmatched one is omitted
        // from the result entirely.
        return allowedDocument.namespaces.mapNotNull { allowedDocumentNamespace ->
            val issuerSignedNamespace =
                issuerSigned.namespaces.firstOrNull { it.value == allowedDocumentNamespace.value }
            if (issuerSignedNamespace == null) {
                Logger.instance().warn("Allowed namespace with value '${allowedDocumentNamespace.value}' not found. Can't return any element from this namespace in response.")
                return@mapNotNull null
            } else {
                // A matched namespace is kept even when none of its allowed elements were found,
                // leaving an empty items list.
                IssuerSigned.Namespace(
                    value = issuerSignedNamespace.value,
                    items = matchElements(issuerSignedNamespace, allowedDocumentNamespace)
                )
            }
        }
    }
}
