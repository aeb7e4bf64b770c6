/*
 * Models a JSON document with kotlinx.serialization: a document type holding namespaces, each
 * listing elements identified only by id.
 */
package app.sharing

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AllowedDocumentToShareJson(
    val document: Document,
) {

    @Serializable
    data class Document(
        val type: String,
        val namespaces: List<Namespace>,
    )

    /**
     * In JSON, a namespace's element list sits under the key "elements", though the Kotlin
     * property is named dataElements.
     */
    @Serializable
    data class Namespace(
        val value: String,
        @SerialName("elements")
        val dataElements: List<Element>,
    ) {
        // Serialized as an optional field; defaults to the ids of the elements.
        val dataElementIds: List<String> = dataElements.map { it.id }
    }

    @Serializable
    data class Element(
        val id: String,
    )
}
