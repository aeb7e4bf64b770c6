/*
 * Decodes a JSON string into a private wrapper and passes its credentialResponses list of
 * DocumentResponseJson entries to DocumentResponseMapper.map, which produces the result.
 */
package D7

import app.util.JsonConfig
import cz.gov.sellalia.library.common.internal.core.model.exception.GeneralException
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString

object DeviceRetrievalResponseJsonMapper {
    /** Decodes the response JSON and maps the contained document responses. */
    @Throws(GeneralException.JsonDecoding::class)
    fun parseDocuments(json: String) = DocumentResponseMapper.map(
        runCatching {
            // Any decoding failure, such as malformed JSON or a missing credentialResponses key,
            // is rethrown as GeneralException.JsonDecoding wrapping the cause; exceptions thrown
            // by the mapper are not wrapped, because the map call sits outside runCatching.
            JsonConfig.getJson().decodeFromString<ResponseData>(json)
        }.getOrElse { exception -> throw GeneralException.JsonDecoding(exception) }.documentResponses
    )

    @Serializable
    @SerialName("cz.gov.sellalia.citizen.mdoc.flow.iso.model.react.DeviceRetrievalResponseJsonMapper.ResponseData")
    private data class ResponseData(
        @SerialName("credentialResponses") val documentResponses: List<DocumentResponseJson>
    )
}
