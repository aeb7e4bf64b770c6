/*
 * Fetches a request object from a URL and decodes it as a JWT, and posts a device response back to
 * a redirect URI as a form. Each HTTP call runs in an inner either block that collects a
 * NetworkException. resumeWithMappedError then turns that exception into a RemoteResult and
 * short-circuits the outer either. A non-2xx body that parses as ErrorBody becomes
 * RemoteResult.Remote; every other failure becomes RemoteResult.Error.
 */
package app.remote

import app.auth2.RemoteFlowRemoteDataSource
import app.logging.logger
import errors.ErrorCode
import app.network.HttpClientProvider
import app.remote.model.RemoteResult
import app.util.JsonConfig
import arrow.core.Either
import arrow.core.nonFatalOrThrow
import arrow.core.raise.Raise
import arrow.core.raise.either
import arrow.core.raise.ensure
import com.auth0.jwt.JWT
import com.auth0.jwt.exceptions.JWTDecodeException
import com.auth0.jwt.interfaces.DecodedJWT
import cz.gov.sellalia.citizen.mdoc.flow.remote.model.error.RemoteFlowException
import cz.gov.sellalia.library.common.internal.core.model.exception.NetworkException
import cz.gov.sellalia.library.common.internal.iso.transfer.retrieval.device.message.DeviceResponse
import cz.gov.sellalia.library.common.internal.iso.transfer.retrieval.device.message.DeviceResponseCodec
import io.ktor.client.call.body
import io.ktor.client.request.accept
import io.ktor.client.request.forms.FormDataContent
import io.ktor.client.request.prepareRequest
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.Parameters
import io.ktor.http.isSuccess
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.encodeToJsonElement
import remoteflow.DeviceInfo
import remoteflow.RemoteFlowResult
import java.util.Base64

class RemotePresentationClient(
    private val apiClient: HttpClientProvider,
) : RemoteFlowRemoteDataSource {
    /**
     * Copies the shared JSON configuration with explicitNulls off, so null payload fields are left
     * out and an all-null DeviceInfoPayload encodes as {}.
     */
    private val json = Json(JsonConfig.getJson()) {
        explicitNulls = false
    }

    /**
     * Maps a Left through toRemoteResult and binds it, so a network failure ends the enclosing
     * either with the mapped RemoteResult, while a Right returns its value.
     */
    private fun <T> Raise<RemoteResult>.resumeWithMappedError(
        result: Either<NetworkException, T>,
    ): T = when (result) {
        is Either.Left -> Either.Left(result.value.toRemoteResult())
        is Either.Right -> Either.Right(result.value)
    }.bind()

    private fun decodeRequestObject(token: String): Either<RemoteResult, DecodedJWT> = either {
        try {
            JWT.decode(token)
        } catch (e: Throwable) {
            // Only JWTDecodeException becomes an ApiDecoding error; other non-fatal throwables are
            // rethrown, and fatal ones are thrown by nonFatalOrThrow itself.
            when (val error = e.nonFatalOrThrow()) {
                is JWTDecodeException -> raise(RemoteResult.Error(NetworkException.ApiDecoding(error)))
                else -> throw error
            }
        }
    }

    /**
     * Returns null when both securityImages and serviceCounterDistance are null, because the
     * payload then encodes as {}; submitResponse then leaves out the device_info field.
     */
    private fun serializeDeviceInfo(info: DeviceInfo): EncodedValue? {
        val payload = DeviceInfoPayload(
            securityImages = info.securityImages?.map { image -> image.code },
            serviceCounterDistance = info.serviceCounterDistance?.value,
        )
        // An empty JSON object carries no device information and is not sent.
        val element = json.encodeToJsonElement(payload).let { if (it == buildJsonObject {}) null else it }
        // Logging happens before the null check, so an empty payload is logged as null.
        logger().debug("Serialized DeviceInfo: $element")
        if (element == null) return null
        // The JSON text is encoded as UTF-8 bytes, then as URL-safe Base64, which keeps its
        // padding.
        val encoded = Base64.getUrlEncoder().encodeToString(element.toString().toByteArray(Charsets.UTF_8))
        return EncodedValue(encoded)
    }

    private fun encodeRetrievalMessage(response: DeviceResponse): EncodedValue {
        val v10 = when (response) {
            is DeviceResponse.V10Response -> response
        }
        // Only the V10Response case exists in the when above, so the codec always receives that
        // type.
        val encoded = DeviceResponseCodec.INSTANCE.encode(v10)
        return EncodedValue(Base64.getUrlEncoder().encodeToString(encoded.toByteArray()))
    }

    private fun NetworkException.toRemoteResult(): RemoteResult =
        when (this) {
            is NetworkException.Status -> {
                // Only Status failures carry a response body, so only they can yield a Remote
                // error.
                val body = bodyAsText
                val parsed = either<NetworkException, ErrorBody> {
                    try {
                        apiClient.json.decodeFromString<ErrorBody>(body)
                    } catch (e: Throwable) {
                        // A body that is not a valid ErrorBody, such as an HTML error page, turns
                        // into RemoteResult.Error with the converted exception instead of a Remote
                        // error.
                        raise(apiClient.toNetworkException(e.nonFatalOrThrow()))
                    }
                }
                when (parsed) {
                    is Either.Left -> RemoteResult.Error(parsed.value)
                    is Either.Right -> {
                        val error = parsed.value
                        RemoteResult.Remote(
                            RemoteFlowException(
                                ErrorCode(error.code),
                                error.description
                            )
                        )
                    }
                }
            }

            else -> RemoteResult.Error(this)
        }

    override suspend fun fetchFlow(url: String): Either<RemoteResult, DecodedJWT> = either {
        val requestObject = either<NetworkException, String> {
            // A blank URL fails before any request is made and becomes RemoteResult.Error with
            // InvalidUrl.
            ensure(!url.isBlank()) { NetworkException.InvalidUrl("URL is blank") }
            try {
                val response = apiClient.client.prepareRequest {
                    url(url)
                    method = HttpMethod.Get
                    accept(ContentType.parse("application/oauth-authz-req+jwt"))
                }.execute()
                if (!response.status.isSuccess()) {
                    // raise inside this try still escapes the block, because nonFatalOrThrow
                    // rethrows the cancellation exception that Arrow uses for raise instead of
                    // converting it.
                    raise(apiClient.fetchStatus(response))
                }
                response.body<String>()
            } catch (e: Throwable) {
                raise(apiClient.toNetworkException(e.nonFatalOrThrow()))
            }
        }
        // The body text is decoded only after the network step succeeds; a decode failure binds as
        // the outer Left.
        decodeRequestObject(resumeWithMappedError(requestObject)).bind()
    }

    override suspend fun submitResponse(submission: RemoteFlowResult): Either<RemoteResult, Unit> = either {
        val metadata = submission.metadata
        // Both encodings run before the URL check, so a codec or serialization exception is thrown
        // even when the URL is blank.
        val vpToken = encodeRetrievalMessage(submission.deviceMessage)
        val deviceInfo = serializeDeviceInfo(submission.deviceInfo)
        val url = metadata.redirectUri.value
        val result = either<NetworkException, Unit> {
            ensure(!url.isBlank()) { NetworkException.InvalidUrl("URL is blank") }
            try {
                val response = apiClient.client.prepareRequest {
                    url(url)
                    method = HttpMethod.Post
                    val formFields = Parameters.build {
                        append("state", metadata.state.value)
                        append("vp_token", vpToken.content)
                        if (deviceInfo != null) {
                            append("device_info", deviceInfo.content)
                        }
                        // presentation_submission is always sent as the literal empty JSON object.
                        append("presentation_submission", "{}")
                    }
                    setBody(FormDataContent(formFields))
                }.execute()
                if (!response.status.isSuccess()) {
                    raise(apiClient.fetchStatus(response))
                }
                // Reads and discards the response body; only a failed status or exception matters.
                response.body<Unit>()
            } catch (e: Throwable) {
                raise(apiClient.toNetworkException(e.nonFatalOrThrow()))
            }
        }
        // The Unit value is ignored; this call only matters when it short-circuits with a mapped
        // failure.
        resumeWithMappedError(result)
        Unit
    }

    companion object
}
