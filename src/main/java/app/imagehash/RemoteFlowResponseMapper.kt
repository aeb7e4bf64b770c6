/*
 * Parses the JSON text of a remote flow response into a RemoteFlowResponse. The shared Json
 * instance from JsonConfig decodes it into a private ResponseData, whose document responses go
 * through DocumentResponseMapper and whose optional distance becomes a Meter. Decoding failures
 * surface as GeneralException.JsonDecoding.
 */
package app.imagehash

import cz.gov.sellalia.library.common.internal.core.model.exception.GeneralException
import app.util.JsonConfig
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import remoteflow.RemoteFlowResponse
import D7.DocumentResponseJson
import D7.DocumentResponseMapper
import values.Meter

/**
 * Converts JSON string to RemoteFlowResponse.
 */
object RemoteFlowResponseMapper {

    /**
     * Converts JSON string to RemoteFlowResponse.
     */
    fun decodeResponse(
        json: String,
    ): RemoteFlowResponse {

        val response = try {
            JsonConfig.getJson().decodeFromString(ResponseData.serializer(), json)
        } catch (e: Throwable) {
            // Any Throwable from parsing, such as malformed text or a field of the wrong type, is
            // wrapped so that callers see one exception type.
            throw GeneralException.JsonDecoding(e)
        }

        val documents = DocumentResponseMapper.mapDocumentResponses(
            documentResponses = response.documentResponses,
        )

        // A missing distance stays null, while a value such as 120 is passed to Meter.box as it
        // is.
        val meters = response.serviceCounterDistanceMeters?.let { value ->
            Meter.box(value)
        }

        return RemoteFlowResponse(
            allowedDocumentsToShare = documents,
            serviceCounterDistance = meters,
        )
    }

    /**
     * JSON representation of the remote flow response.
     */
    // The descriptor name is fixed, independent of this class's package.
    @Serializable
    @SerialName("cz.gov.sellalia.citizen.mdoc.flow.remote.model.react.RemoteFlowResponseJsonMapper.ResponseData")
    private data class ResponseData(
        @SerialName("credentialResponses")
        val documentResponses: List<DocumentResponseJson>,
        val serviceCounterDistanceMeters: Int?,
    )
}
