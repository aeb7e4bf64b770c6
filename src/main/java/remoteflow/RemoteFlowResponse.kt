/*
 * Holds shareable documents and an optional distance, plus a flag for whether any data element
 * would be shared.
 */
package remoteflow

import device.retrieval.AllowedDocumentToShare
import values.Meter

data class RemoteFlowResponse(
    val allowedDocumentsToShare: List<AllowedDocumentToShare>,
    val serviceCounterDistance: Meter?
) {
    /**
     * Evaluated once at construction and not part of equals; false for an empty list or when no
     * namespace lists any element id.
     */
    val hasAllowedDocuments =
        allowedDocumentsToShare.any {
            it.namespaces.any { it.dataElementIds.isNotEmpty() }
        }
}
