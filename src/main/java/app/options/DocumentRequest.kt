package app.options

import app.mdoc.DataElementId
import app.mdoc.DocumentType
import app.mdoc.NamespaceValue

/**
 * The data elements requested from one document, grouped by namespace, as in an ISO 18013-5 items
 * request (the reader's ServiceOptions and the holder's decoded request both use it).
 */
data class DocumentRequest(
    val documentType: DocumentType,
    val namespaces: List<Namespace>,
) {
    data class Namespace(
        val value: NamespaceValue,
        val dataElements: List<Element>,
    )

    /** intentToRetain: whether the reader says it will keep the element after the session. */
    data class Element(
        val id: DataElementId,
        val intentToRetain: Boolean,
    )
}
