package D7

import app.util.JsonConfig
import cz.gov.sellalia.library.common.internal.core.model.exception.GeneralException
import device.retrieval.DocumentRequests
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject

/**
 * The payload of DEVICE_REQUEST_CHECK: the reader's requested documents, each with the reader
 * certificate's owner, in the same JSON shape as the remote flow's request event.
 */
object DeviceRetrievalRequestMapper {
    fun encodeRequest(request: DocumentRequests): JsonObject {
        val requestData = RequestData(DocumentRequestMapper.mapDocumentRequests(request.entries))
        val json = try {
            JsonConfig.getJson().encodeToJsonElement(RequestData.serializer(), requestData)
        } catch (e: Throwable) {
            throw GeneralException.JsonEncoding(e)
        }
        return json.jsonObject
    }

    @Serializable
    @SerialName("cz.gov.sellalia.citizen.mdoc.flow.iso.model.react.DeviceRetrievalRequestJsonMapper.RequestData")
    private data class RequestData(
        @SerialName("credentialRequests")
        val documentRequests: List<ExtendedDocumentRequestJson>,
    )
}
