/*
 * Describes one document type that may be shared and, for each namespace, the data element ids
 * allowed from it.
 */
package device.retrieval

import app.mdoc.DataElementId
import app.mdoc.DocumentType
import app.mdoc.NamespaceValue

data class AllowedDocumentToShare(
    val type: DocumentType,
    val namespaces: List<Namespace>,
) {

    data class Namespace(val value: NamespaceValue, val dataElementIds: List<DataElementId>)
}
