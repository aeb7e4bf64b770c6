/*
 * Models a successful document response whose serialized credential text is exposed to callers as
 * document.
 */
package app.document2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The class-level SerialName sets the serialized type name; format is still serialized but stays
 * hidden from callers.
 */
@Serializable
@SerialName("cz.gov.sellalia.citizen.document.api.GetDocumentSuccessResponse")
data class GetDocumentSuccessResponse(
    private val format: String,
    @SerialName("credential") val document: String
)
