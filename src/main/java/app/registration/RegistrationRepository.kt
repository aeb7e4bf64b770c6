/*
 * Calls a registration server over the Ktor client to unregister, register, poll instance status
 * and authorize a device instance. Each public method reads the touch-point base URL from the
 * deserialized app config, appends an endpoint path and sends the call through httpRequest.
 * httpRequest turns a blank URL, a thrown exception or a non-2xx status into a NetworkException on
 * the Left side. register also passes failures through handleStatusError, which can turn a 400
 * response into InvalidProofFailure. Successful bodies are converted to domain types by private
 * mapper extensions.
 */
package app.registration

import app.config2.AppConfigSerializer
import app.crypto.P256KeyPair
import app.keys.KeyAlias.ResultPayload
import app.jwt.authorize
import app.jwt.RegistrationJwtGenerator
import app.mapper.OrganizationMapper
import app.mapper.SubjectMapper
import app.model.InstanceState
import app.user.UserId
import app.network.HttpClientProvider
import app.http.NetworkJson as UrlUtils
import app.registration.model.AuthorizationResult
import app.registration.model.AuthorizationResult.OrganizationInfo
import app.registration.model.AuthorizationResult.PhysicalPersonName
import app.registration.model.AuthorizationResult.UserDetails
import app.registration.model.AuthorizeRequest
import app.registration.model.InvalidProofFailure
import app.registration.model.NetworkFailure
import app.registration.model.RegistrationError
import app.handshake.DeviceDetailsProvider
import app.verifier.RemoteDataSource
import arrow.core.Either
import arrow.core.raise.Raise
import arrow.core.raise.catch
import arrow.core.raise.either
import arrow.core.raise.ensure
import arrow.core.raise.recover
import cz.gov.sellalia.library.common.internal.core.model.exception.NetworkException
import app.model.ApiDeviceDetails
import app.model.ApiRegisterUserResponse
import app.model.AuthorizationJwtTokenRequest
import api.model.ApiAuthorizeVerifierRequest
import api.model.ApiAuthorizeVerifierResponse
import api.model.ApiRegisterVerifierErrorResponse
import api.model.ApiRegisterVerifierRequest
import api.model.ApiUserInstanceStatus
import cz.gov.sellalia.verifier.registration.model.RegisterInvalidProofException
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.parameter
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import io.ktor.http.isSuccess
import kotlinx.serialization.decodeFromString

internal class RegistrationRepository(
    private val apiClient: HttpClientProvider,
    private val appConfigProvider: AppConfigSerializer,
    private val registrationJwtGenerator: RegistrationJwtGenerator,
    private val deviceDetailsProvider: DeviceDetailsProvider,
) : RemoteDataSource {
    /**
     * Sends a DELETE to the unregister endpoint, authorized with the instance id, and ignores any
     * response content.
     */
    override suspend fun unregister(instanceId: String): Either<NetworkException, Unit> =
        either {
            val touchPointUrl = appConfigProvider.deserialize().registrationTouchPointUrl
            httpRequest<Unit>(UrlUtils.buildUrl(touchPointUrl, "api/mobile/unregister"), HttpMethod.Delete) {
                this.authorize(instanceId)
            }.bind()
        }

    override suspend fun register(
        keyPair: P256KeyPair,
        registrationToken: String,
    ): Either<RegistrationError, ResultPayload> =
        either {
            val touchPointUrl = appConfigProvider.deserialize().registrationTouchPointUrl
            val url = UrlUtils.buildUrl(touchPointUrl, "api/mobile/register")
            // The proof is signed with the caller's key pair over the exact endpoint URL, so the
            // URL has to be built before the proof is generated.
            val jwtProof =
                registrationJwtGenerator
                    .generate(
                        keyPair = keyPair,
                        url = url,
                        subject = "reader-registration",
                    ).value
            val requestBody =
                ApiRegisterVerifierRequest(
                    deviceDetails = ApiDeviceDetails.fromDeviceDetails(deviceDetailsProvider.deviceDetails),
                    jwtProof = jwtProof,
                )
            // Unlike the other calls, failures here go through bindOrHandleError so that an
            // invalid-proof rejection reaches the caller as its own error type rather than a
            // generic network failure.
            val result =
                bindOrHandleError(
                    httpRequest<ApiRegisterUserResponse>(url, HttpMethod.Post) {
                        setBody(requestBody)
                        this.authorize(registrationToken)
                    },
                )
            // Only the server-assigned instance id is kept from the response.
            ResultPayload(result.instanceId)
        }

    override suspend fun getInstanceStatus(payload: ResultPayload): Either<NetworkException, InstanceState> =
        either {
            val touchPointUrl = appConfigProvider.deserialize().registrationTouchPointUrl
            val response =
                httpRequest<ApiUserInstanceStatus>(
                    UrlUtils.buildUrl(touchPointUrl, "api/mobile/instance-status"),
                    HttpMethod.Get,
                ) {
                    // The instance id travels as a query parameter, and no authorization is added
                    // to this request.
                    parameter("instance", payload.value)
                }.bind()
            response.mapInstanceStatus()
        }

    override suspend fun authorize(request: AuthorizeRequest): Either<NetworkException, AuthorizationResult> =
        either {
            val touchPointUrl = appConfigProvider.deserialize().registrationTouchPointUrl
            val url = UrlUtils.buildUrl(touchPointUrl, "api/mobile/authorize")
            // No authorization header is set here; the instance is identified only by the JWT
            // built from its instance id and key pair for this URL.
            val requestBody =
                ApiAuthorizeVerifierRequest(
                    jwtToken =
                        registrationJwtGenerator.generateAuthorization(
                            request = AuthorizationJwtTokenRequest(request.instanceId, request.keyPair),
                            url = url,
                        ).value,
                )
            val response =
                httpRequest<ApiAuthorizeVerifierResponse>(url, HttpMethod.Post) {
                    setBody(requestBody)
                }.bind()
            response.mapAuthorizeResponse()
        }

    // Binds the response; network errors are translated by handleStatusError.
    private fun <T> Raise<RegistrationError>.bindOrHandleError(response: Either<NetworkException, T>): T =
        recover({ response.bind() }) { handleStatusError(it) }

    /**
     * Always raises. For example, a status of 500 or a non-Status exception gives
     * NetworkFailure(error). A 400 whose body decodes with the invalid-proof error code gives
     * InvalidProofFailure. A 400 whose body cannot be decoded gives a NetworkFailure wrapping the
     * decoding error, not the original status error.
     */
    private fun Raise<RegistrationError>.handleStatusError(error: NetworkException): Nothing {
        if (error !is NetworkException.Status) raise(NetworkFailure(error))
        if (error.statusCode != HttpStatusCode.BadRequest.value) raise(NetworkFailure(error))
        val body = error.bodyAsText
        val errorResponse =
            either<NetworkException, ApiRegisterVerifierErrorResponse> {
                catch({
                    apiClient.json.decodeFromString<ApiRegisterVerifierErrorResponse>(body)
                }) { raise(apiClient.toNetworkException(it)) }
            }.mapLeft { NetworkFailure(it) }
                .bind()
        // A 400 carrying any other error code is reported as a plain network failure that wraps
        // the original status error.
        if (errorResponse.errorCode != RegisterInvalidProofException.errorCode) {
            raise(NetworkFailure(error))
        }
        raise(InvalidProofFailure(RegisterInvalidProofException(error.statusCode)))
    }

    /**
     * Missing fields collapse to defaults: a null access token gives an empty UserId. A null user
     * gives a subject mapped from an empty string and null name and organization.
     */
    private fun ApiAuthorizeVerifierResponse.mapAuthorizeResponse() =
        AuthorizationResult(
            user = UserId(accessToken.orEmpty()),
            userDetails =
                UserDetails(
                    subject = SubjectMapper.fromSub(user?.sub.orEmpty()),
                    physicalPersonName =
                        user
                            ?.physicalPerson
                            ?.let { PhysicalPersonName(it.givenName.orEmpty(), it.familyName.orEmpty()) },
                    organization =
                        user
                            ?.organization
                            ?.let { OrganizationInfo(it.name.orEmpty(), OrganizationMapper.fromType(it.type)) },
                ),
        )

    /**
     * The match is exact and case-sensitive, so "active" or a null status maps to UNKNOWN.
     */
    private fun ApiUserInstanceStatus.mapInstanceStatus() =
        when (status) {
            "ACTIVE" -> InstanceState.ACTIVE
            "DEACTIVATED" -> InstanceState.DEACTIVATED
            else -> InstanceState.UNKNOWN
        }

    /**
     * The function is inline so that T can be reified, which lets body<T>() pick the deserializer
     * at each call site.
     */
    private suspend inline fun <reified T> httpRequest(
        url: String,
        method: HttpMethod,
        builder: HttpRequestBuilder.() -> Unit,
    ): Either<NetworkException, T> =
        either {
            // A blank URL is rejected before any network call is made.
            ensure(url.isNotBlank()) { NetworkException.InvalidUrl("URL is blank") }
            catch({
                val response =
                    apiClient.client.request(url) {
                        this.method = method
                        builder()
                    }
                // A non-success status is raised before the body is read, so body<T>() only ever
                // parses 2xx responses.
                if (!response.status.isSuccess()) raise(apiClient.fetchStatus(response))
                response.body<T>()
            }) { raise(apiClient.toNetworkException(it)) }
        }
}
