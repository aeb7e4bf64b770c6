/*
 * Holds the results of a reader's document retrieval. Each document carries its type, namespaces
 * of data elements, validity info and issuer-signed data. Errors are kept as untyped lists.
 */
package app.retrieval

import app.mdoc.DataElementId
import app.mdoc.DocumentType
import app.mdoc.DocumentValidityInfo
import app.mdoc.ElementValue
import app.mdoc.IssuerSigned
import app.mdoc.NamespaceValue

data class ReaderDocumentsResponse(
    val documents: List<Document>,
    val errors: List<Any>
) {
    data class DataElement(
        val id: DataElementId,
        val dataElementValue: ElementValue
    )

    data class Document(
        val type: DocumentType,
        val namespaces: List<Namespace>,
        val namespacesErrors: List<Any>,
        val validityInfo: DocumentValidityInfo,
        val issuerSigned: IssuerSigned
    )

    data class Namespace(
        val value: NamespaceValue,
        val dataElements: List<DataElement>
    )
}
