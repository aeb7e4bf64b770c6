/*
 * Converts each reader request into its JSON counterpart for JS, one to one and in the same order,
 * turning the wrapped type, namespace and element identifiers into plain strings and putting the
 * certifier into the metadata.
 */
package D7

import document.ExtendedDocumentRequest
import document.request.DocumentRequestJson

/** A reader's request with its certificate owner, in the JSON form JS reads (request + meta). */
object DocumentRequestMapper {
    fun mapDocumentRequests(requests: List<ExtendedDocumentRequest>): List<ExtendedDocumentRequestJson> =
        requests.map { extended ->
            val request = extended.documentRequest
            ExtendedDocumentRequestJson(
                documentRequest = DocumentRequestJson(
                    documentType = request.documentType.value,
                    namespaces = request.namespaces.map { namespace ->
                        DocumentRequestJson.Namespace(
                            value = namespace.value.value,
                            dataElements = namespace.dataElements.map {
                                /**
                                 * Each element keeps its intent-to-retain flag unchanged. An empty
                                 * namespace or element list maps to an empty list, not to a
                                 * missing field.
                                 */
                                DocumentRequestJson.DataElement(it.id.value, it.intentToRetain)
                            },
                        )
                    },
                ),
                metadata = ExtendedDocumentRequestJson.Metadata(extended.certifier.unbox_impl()),
            )
        }
}
