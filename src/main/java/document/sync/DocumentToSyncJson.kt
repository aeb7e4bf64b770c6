package document.sync

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The data JSON key "docType" maps to the type property.
 */
@Serializable
@SerialName("cz.gov.sellalia.citizen.document.react.DocumentToSyncJson")
private data class DocumentToSyncJson(
    public val url: String,
    @SerialName("docType")
    public val type: String
)
