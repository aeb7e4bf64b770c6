/*
 * Gives the serializable shape of a document request: a document type, and namespaces that each
 * list data elements with an intent-to-retain flag.
 */
package document.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("cz.gov.sellalia.common.internal.flow.iso.model.react.DocumentRequestJson")
public data class DocumentRequestJson(
    @SerialName("type")
    public val documentType: String,
    public val namespaces: List<Namespace>
) {
    /**
     * In JSON, a namespace's element list uses the key "elements", not the property name
     * dataElements.
     */
    @Serializable
    @SerialName("cz.gov.sellalia.common.internal.flow.iso.model.react.DocumentRequestJson.Namespace")
    public data class Namespace(
        public val value: String,
        @SerialName("elements")
        public val dataElements: List<DataElement>,
    )

    /**
     * Neither field has a default, so both keys must be present when decoding.
     */
    @Serializable
    @SerialName("cz.gov.sellalia.common.internal.flow.iso.model.react.DocumentRequestJson.DataElement")
    public data class DataElement(
        public val id: String,
        public val intentToRetain: Boolean
    )
}
