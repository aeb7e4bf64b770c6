package document.sync

import app.document.DocumentToSync
import app.mdoc.DocumentType
import app.network.Url
import app.util.JsonConfig
import cz.gov.sellalia.library.common.internal.core.model.exception.GeneralException
import kotlinx.serialization.SerialName
import kotlinx.serialization.builtins.ListSerializer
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

/**
 * Reads the JSON array of documents to sync that JS sends. A malformed payload fails as
 * JsonDecoding, like the other JSON payloads from JS.
 */
object DocumentToSyncParser {
    @Throws(GeneralException.JsonDecoding::class)
    fun parse(json: String): List<DocumentToSync> {
        val documents = try {
            JsonConfig.getJson().decodeFromString(ListSerializer(DocumentToSyncJson.serializer()), json)
        } catch (e: Throwable) {
            throw GeneralException.JsonDecoding(e)
        }
        return documents.map { DocumentToSync(Url(it.url), DocumentType.of(it.type)) }
    }
}
