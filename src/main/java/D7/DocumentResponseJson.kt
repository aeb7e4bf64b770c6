/*
 * Models one document response read from JSON: the document type, plus the element identifiers
 * listed for each namespace.
 */
package D7

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Explicit serial names keep the serialized descriptor names fixed even if these Kotlin classes
 * move to another package.
 */
@Serializable
@SerialName("cz.gov.sellalia.citizen.mdoc.flow.iso.model.react.DocumentResponseJson")
data class DocumentResponseJson(@SerialName("response") val document: Document) {
    @Serializable
    @SerialName("cz.gov.sellalia.citizen.mdoc.flow.iso.model.react.DocumentResponseJson.Document")
    data class Document(val type: String, val namespaces: List<Namespace>)

    /**
     * The JSON key allowedElementIds is read into dataElementIds.
     */
    @Serializable
    @SerialName("cz.gov.sellalia.citizen.mdoc.flow.iso.model.react.DocumentResponseJson.Namespace")
    data class Namespace(
        val value: String,
        @SerialName("allowedElementIds") val dataElementIds: List<String>
    )
}
