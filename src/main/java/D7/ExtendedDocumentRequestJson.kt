/*
 * Pairs a DocumentRequestJson, read from the request key, with metadata read from the meta key.
 */
package D7

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import document.request.DocumentRequestJson

@Serializable
@SerialName("cz.gov.sellalia.citizen.mdoc.flow.iso.model.react.ExtendedDocumentRequestJson")
data class ExtendedDocumentRequestJson(
    @SerialName("request") val documentRequest: DocumentRequestJson,
    @SerialName("meta") val metadata: Metadata
) {
    /**
     * The certifier field has no default value, so a meta object without it fails to decode.
     */
    @Serializable
    @SerialName("cz.gov.sellalia.citizen.mdoc.flow.iso.model.react.ExtendedDocumentRequestJson.Metadata")
    data class Metadata(@SerialName("certifier") val certificateCommonName: String)
}
