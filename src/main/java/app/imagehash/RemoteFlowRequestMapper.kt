/*
 * Builds the JSON object sent for a remote flow request. The request's document requests pass
 * through DocumentRequestMapper, and its optional geolocation is copied into a private
 * serializable RequestData, which the shared Json instance from JsonConfig encodes. Any encoding
 * failure surfaces as GeneralException.JsonEncoding.
 */
package app.imagehash

import cz.gov.sellalia.library.common.internal.core.model.exception.GeneralException
import app.util.JsonConfig
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import remoteflow.RemoteFlowRequest
import D7.DocumentRequestMapper
import D7.ExtendedDocumentRequestJson

/**
 * Converts RemoteFlowRequest to a JSON object.
 */
object RemoteFlowRequestMapper {

    /**
     * Converts RemoteFlowRequest to a JSON object.
     */
    fun encodeRequest(
        request: RemoteFlowRequest,
    ): JsonObject {

        // A null geolocation stays null here, so RequestData holds no point rather than one with
        // zero coordinates.
        val requestData = RequestData(
            documentRequests = DocumentRequestMapper.mapDocumentRequests(request.documentRequests),
            geolocation = request.geolocation?.let { point ->
                RequestData.Geolocation(
                    latitude = point.latitude,
                    longitude = point.longitude,
                )
            },
        )

        val json = try {
            JsonConfig.getJson().encodeToJsonElement(RequestData.serializer(), requestData)
        } catch (e: Throwable) {
            // Every Throwable from encoding, errors included, is wrapped so that callers handle a
            // single exception type.
            throw GeneralException.JsonEncoding(e)
        }
        // RequestData is a class, so its encoded element is a JSON object and this conversion
        // returns it as one.
        return json.jsonObject
    }

    /**
     * JSON representation of the remote flow request.
     */
    // The descriptor name is fixed, independent of this class's package.
    @Serializable
    @SerialName("cz.gov.sellalia.citizen.mdoc.flow.remote.model.react.RemoteFlowRequestJsonMapper.RequestData")
    private data class RequestData(
        @SerialName("credentialRequests")
        val documentRequests: List<ExtendedDocumentRequestJson>,
        @SerialName("serviceCounterGeolocation")
        val geolocation: Geolocation?,
    ) {

        @Serializable
        @SerialName("cz.gov.sellalia.citizen.mdoc.flow.remote.model.react.RemoteFlowRequestJsonMapper.RequestData.Geolocation")
        data class Geolocation(
            val latitude: Double,
            val longitude: Double,
        )
    }
}
