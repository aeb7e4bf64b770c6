/*
 * Implements the wallet registration repository as HTTP calls to two backend addresses read from
 * app config, returning Arrow Either values instead of throwing. Each public method runs the same
 * steps: build the endpoint, raise InvalidUrl if it is blank, send the request, turn a non-success
 * status into an error via fetchStatus, and turn thrown exceptions via toNetworkException.
 * Response DTOs are then mapped to domain models. Only register sends failures through
 * toStatusError, which reads error codes from 400 bodies and turns them into typed registration
 * errors.
 */
package app.registration.repository

import arrow.core.Either
import arrow.core.raise.Raise
import arrow.core.raise.catch
import arrow.core.raise.either
import arrow.core.raise.recover
import app.config2.AppConfigSerializer as AppConfigProvider
import registration.api.model.AuthorizeWalletRequest as ApiAuthorizeWalletRequest
import registration.api.model.AuthorizeWalletResponse as ApiAuthorizeWalletResponse
import registration.api.model.RegisterWalletErrorResponse as ApiErrorResponse
import registration.api.model.ApiUserInstanceStatusResponse
import cz.gov.sellalia.citizen.registration.model.RegistrationActiveInstanceForUserNotFoundException
import cz.gov.sellalia.citizen.registration.model.RegistrationActiveInstanceLimitReachedException
import cz.gov.sellalia.citizen.registration.model.RegistrationApiException
import cz.gov.sellalia.citizen.registration.model.RegistrationInvalidNiaTokenException
import cz.gov.sellalia.citizen.registration.model.RegistrationInvalidProofException
import cz.gov.sellalia.citizen.registration.model.RegistrationInvalidRequestException
import cz.gov.sellalia.library.common.internal.core.model.exception.NetworkException
import app.model.ApiRegisterUserResponse
import app.model.AuthorizationJwtTokenRequest
import app.keys.KeyAlias
import domain.RegistrationRepository
import instance.Instance
import io.ktor.client.call.body
import io.ktor.client.request.parameter
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import io.ktor.http.isSuccess
import app.jwt.RegistrationJwtGenerator
import app.jwt.authorize as registrationToken
import kotlinx.serialization.decodeFromString
import model.AuthorizationData
import model.ProofOfOwnership
import model.RegistrationApiError
import model.RegistrationError
import model.RegistrationNetworkError
import model.RegistrationState
import model.UserInstanceStatus
import model.WalletHolderVerification
import app.network.HttpClientProvider as ApiClient
import app.http.NetworkJson.buildUrl as joinUrl
import app.model.InstanceState

/**
 * Has no mutable state of its own; every call reads config again and uses the shared client and
 * json from apiClient, so calls need no particular order.
 */
internal class RegistrationRepositoryImpl(
    private val apiClient: ApiClient,
    private val appConfigProvider: AppConfigProvider,
    private val registrationJwtGenerator: RegistrationJwtGenerator,
    private val registrationRequestFactory: WalletRegistrationClient,
) : RegistrationRepository {
    /**
     * The wallet registration backend is the config's wallet authorization URL (JS "authorizationUrl",
     * which nothing else reads); the verifier's calls go to the registration touch point instead.
     * Read on every call, so a changed config applies to the next request.
     */
    private suspend fun registrationUrl(): String =
        appConfigProvider.deserialize().walletAuthorizationUrl

    /**
     * Sends an HTTP DELETE carrying the access token via registrationToken to the registration
     * touch point, not the wallet authorization URL. Any non-2xx status becomes a Left.
     */
    override suspend fun requestWalletHolderVerifier(accessToken: String): Either<NetworkException, Unit> {
        return either {
            // The blank check below runs on the joined result, not on the configured base value.
            val endpoint = joinUrl(appConfigProvider.deserialize().registrationTouchPointUrl, "/api/mobile/walletHolderVerifier")
            // The inner either gives raise a NetworkException type, and bind passes its Left out
            // through the outer either unchanged.
            either<NetworkException, Unit> {
                if (endpoint.isBlank()) {
                    raise(NetworkException.InvalidUrl("URL is blank"))
                }
                catch({
                    val response = apiClient.client.request {
                        url(endpoint)
                        method = HttpMethod.Delete
                        registrationToken(accessToken)
                    }

                    if (!response.status.isSuccess()) {
                        raise(apiClient.fetchStatus(response))
                    }

                    // Reading the body as Unit only checks that the response can be consumed;
                    // nothing from it is kept.
                    response.body<Unit>()
                }) { raise(apiClient.toNetworkException(it)) }
            }.bind()
        }
    }

    /**
     * Signs an authorization JWT with the wallet's key pair, posts it with the attestation, and
     * maps the reply to a WalletHolderVerification.
     */
    override suspend fun authorize(requestData: AuthorizationData): Either<NetworkException, WalletHolderVerification> {
        return either {
            // The JWT is bound to this full endpoint, so the URL signed into it is the one the
            // request is posted to.
            val endpoint = joinUrl(registrationUrl(), "authorize")
            // The JWT is built before the blank-URL check below, so key or signing work still
            // happens for a blank endpoint.
            val jwt = registrationJwtGenerator.generateAuthorization(
                AuthorizationJwtTokenRequest(KeyAlias.InstanceStatusRequest(requestData.walletId), requestData.keyPair),
                endpoint,
            ).value
            val request = ApiAuthorizeWalletRequest(jwt, requestData.attestation)
            // A Left here stops the method at bind, so the mapping at the end only runs on a
            // successful, decoded body.
            val response = either<NetworkException, ApiAuthorizeWalletResponse> {
                if (endpoint.isBlank()) {
                    raise(NetworkException.InvalidUrl("URL is blank"))
                }
                catch({
                    val httpResponse = apiClient.client.request {
                        url(endpoint)
                        method = HttpMethod.Post
                        setBody(request)
                    }

                    if (!httpResponse.status.isSuccess()) {
                        raise(apiClient.fetchStatus(httpResponse))
                    }

                    httpResponse.body<ApiAuthorizeWalletResponse>()
                }) { raise(apiClient.toNetworkException(it)) }
            }.bind()

            response.toWalletHolderVerification()
        }
    }

    /**
     * Unlike the other calls, errors here go through bindRegistrationResult. A 400 whose body has
     * a known error code comes back as RegistrationApiError, and every other failure comes back as
     * RegistrationNetworkError.
     */
    override suspend fun register(proofOfOwnershipData: ProofOfOwnership): Either<RegistrationError, Instance.Id> {
        return either {
            val endpoint = joinUrl(registrationUrl(), "register")
            // The factory gets the endpoint too, so the registration body is built for the exact
            // URL being called.
            val request = registrationRequestFactory.createRegistration(proofOfOwnershipData, endpoint)
            // This result is not bound here, so a NetworkException Left is kept for
            // bindRegistrationResult to sort.
            val result = either<NetworkException, ApiRegisterUserResponse> {
                if (endpoint.isBlank()) {
                    raise(NetworkException.InvalidUrl("URL is blank"))
                }
                catch({
                    val response = apiClient.client.request {
                        url(endpoint)
                        method = HttpMethod.Post
                        setBody(request)
                    }

                    if (!response.status.isSuccess()) {
                        raise(apiClient.fetchStatus(response))
                    }

                    response.body<ApiRegisterUserResponse>()
                }) { raise(apiClient.toNetworkException(it)) }
            }

            // Only the instanceId field of the response is kept, wrapped as Instance.Id.
            Instance.Id(bindRegistrationResult(result).instanceId)
        }
    }

    /**
     * Sends a DELETE to "unregister" with the nonce attached via registrationToken, and has no
     * body to send or read.
     */
    override suspend fun unregister(nonce: String): Either<NetworkException, Unit> {
        return either {
            val endpoint = joinUrl(registrationUrl(), "unregister")

            either<NetworkException, Unit> {
                if (endpoint.isBlank()) {
                    raise(NetworkException.InvalidUrl("URL is blank"))
                }
                catch({
                    val response = apiClient.client.request {
                        url(endpoint)
                        method = HttpMethod.Delete
                        registrationToken(nonce)
                    }

                    if (!response.status.isSuccess()) {
                        raise(apiClient.fetchStatus(response))
                    }

                    response.body<Unit>()
                }) { raise(apiClient.toNetworkException(it)) }
            }.bind()
        }
    }

    /**
     * Sends a GET to "instance-status" with the id as query parameter "instance", then maps the
     * two status strings to enums. It never fails on an unknown status value.
     */
    override suspend fun getInstanceStatus(instanceProfile: Instance.Id): Either<NetworkException, UserInstanceStatus> =
        either {
            val endpoint = joinUrl(registrationUrl(), "instance-status")

            either<NetworkException, ApiUserInstanceStatusResponse> {
                if (endpoint.isBlank()) {
                    raise(NetworkException.InvalidUrl("URL is blank"))
                }
                catch({
                    val response = apiClient.client.request {
                        url(endpoint)
                        method = HttpMethod.Get
                        // For example, value "abc" gives a request to the instance-status endpoint
                        // with ?instance=abc appended.
                        parameter("instance", instanceProfile.value)
                    }

                    if (!response.status.isSuccess()) {
                        raise(apiClient.fetchStatus(response))
                    }

                    response.body<ApiUserInstanceStatusResponse>()
                }) { raise(apiClient.toNetworkException(it)) }
            }.bind()
                .toUserInstanceStatus()
        }

    /**
     * Binds a network result, turning a failure into a registration error.
     */
    private fun <T> Raise<RegistrationError>.bindRegistrationResult(result: Either<NetworkException, T>): T =
        recover({ result.bind() }) { toStatusError(it) }

    /**
     * Missing fields become empty strings instead of failing the mapping, so a success response
     * with no token or name still gives a WalletHolderVerification.
     */
    private fun ApiAuthorizeWalletResponse.toWalletHolderVerification(): WalletHolderVerification =
        WalletHolderVerification(
            accessToken = accessToken.orEmpty(),
            givenName = user?.givenName.orEmpty(),
            familyName = user?.familyName.orEmpty(),
        )

    /**
     * The reader status feeds RegistrationState, and the instance status feeds InstanceState.
     */
    private fun ApiUserInstanceStatusResponse.toUserInstanceStatus(): UserInstanceStatus =
        UserInstanceStatus(
            parseInstanceState(instanceStatus),
            parseRegistrationState(readerStatus),
        )

    /**
     * Matching is exact and case-sensitive: "ACTIVE" gives ACTIVE, while "active", null or any
     * other string gives UNKNOWN.
     */
    private fun parseInstanceState(value: String?): InstanceState =
        when {
            value == "ACTIVE" -> InstanceState.ACTIVE
            value == "DEACTIVATED" -> InstanceState.DEACTIVATED
            else -> InstanceState.UNKNOWN
        }

    /**
     * Same rule as parseInstanceState: only the exact strings "REGISTERED" and "NOT_REGISTERED"
     * match, and null or any other text gives UNKNOWN.
     */
    private fun parseRegistrationState(value: String?): RegistrationState =
        when {
            value == "REGISTERED" -> RegistrationState.REGISTERED
            value == "NOT_REGISTERED" -> RegistrationState.NOT_REGISTERED
            else -> RegistrationState.UNKNOWN
        }

    /**
     * Raises a registration API error when the status response carries a known error code,
     * otherwise raises the network error itself.
     */
    private fun Raise<RegistrationError>.toStatusError(exception: NetworkException): Nothing {
        // Failures with no HTTP status, such as an invalid URL or an exception turned by
        // toNetworkException, are passed on wrapped as RegistrationNetworkError.
        if (exception !is NetworkException.Status) {
            raise(RegistrationNetworkError(exception))
        }

        // Only 400 responses are read for error codes; for example, a 409 or 500 becomes
        // RegistrationNetworkError whatever its body holds.
        if (exception.statusCode != HttpStatusCode.BadRequest.value) {
            raise(RegistrationNetworkError(exception))
        }

        // If the 400 body cannot be decoded as ApiErrorResponse, the decode failure itself is what
        // gets wrapped and raised, not the original 400 exception.
        val errorResponse = either<NetworkException, ApiErrorResponse> {
            catch({
                apiClient.json.decodeFromString<ApiErrorResponse>(exception.bodyAsText)
            }) { raise(apiClient.toNetworkException(it)) }
        }.mapLeft { RegistrationNetworkError(it) }
            .bind()

        // The typed exceptions carry the status code, which is always 400 by this point.
        val statusCode = exception.statusCode
        // Each error code is compared with the companion errorCode of a known exception class. A
        // code that matches none falls to else and raises the original 400 exception as
        // RegistrationNetworkError.
        val registrationError: RegistrationApiException = when (errorResponse.errorCode) {
            RegistrationInvalidRequestException.errorCode -> RegistrationInvalidRequestException(statusCode)
            RegistrationInvalidProofException.errorCode -> RegistrationInvalidProofException(statusCode)
            RegistrationInvalidNiaTokenException.errorCode -> RegistrationInvalidNiaTokenException(statusCode)
            RegistrationActiveInstanceForUserNotFoundException.errorCode -> RegistrationActiveInstanceForUserNotFoundException(statusCode)
            RegistrationActiveInstanceLimitReachedException.errorCode -> RegistrationActiveInstanceLimitReachedException(statusCode)
            else -> raise(RegistrationNetworkError(exception))
        }
        // Reached only for a recognized code, so every path through this function ends in a raise,
        // which is why it returns Nothing.
        raise(RegistrationApiError(registrationError))
    }
}
