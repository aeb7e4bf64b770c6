/*
 * Registers a device with the mobile API and logs it in, exchanging each request and response
 * through an encrypted envelope. Both public calls build a request object, serialize it to JSON,
 * pass it through envelopeManager.performHandshake and POST the result with an X-Request-ID
 * header. apiClient turns thrown errors and non-success statuses into exceptions. A successful
 * envelope is opened with envelopeManager.roundTrip using a key taken from the request, then
 * decoded into a typed success response. Login also signs registration fields plus a TOTP and a
 * fresh session id, then checks that the reply carries the same session id.
 */
package app.handshake

import app.auth.ApplicationId
import app.auth.DeviceRegistrationResponse
import app.auth.LoginRequest
import app.auth.LoginResponse
import app.auth.OtpSecret
import app.auth.PartitionId
import app.auth.RegisterRequest
import app.auth.RegistrationData
import app.callbacks.DataSigner
import app.util.Clock
import app.diagnostics.Outcome
import app.http.ApiClient
import app.http.ApplicationInfo
import app.http.NetworkJson
import app.http.RequestIdProvider
import app.http.NetworkJson.buildUrl as resolveApiUrl
import app.json2.JsonValue
import api.envelope.ApiEnvelopeResponse
import api.envelope.ApiLoginRequest
import api.envelope.ApiLoginResponse
import api.envelope.ApiRegisterRequest
import api.envelope.ApiRegisterResponse
import com.elnovan.device.domain.NiaDataException
import com.elnovan.device.domain.NotMatchingSessionIdException
import config2.AppConfig
import dev.turingcomplete.kotlinonetimepassword.HmacAlgorithm
import dev.turingcomplete.kotlinonetimepassword.TimeBasedOneTimePasswordConfig
import dev.turingcomplete.kotlinonetimepassword.TimeBasedOneTimePasswordGenerator
import device.DeviceRemoteDataSource
import io.ktor.client.call.body
import io.ktor.client.request.headers
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import kotlinx.coroutines.ensureActive
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlin.coroutines.coroutineContext
import kotlin.io.encoding.Base64
import kotlin.io.encoding.ExperimentalEncodingApi

/**
 * Stateless apart from its injected collaborators, so each login or register call is independent
 * and uses its own request id and session id.
 */
internal class SessionSyncClient(
    private val apiClient: ApiClient,
    private val applicationInfoProvider: ClientInfoFactory,
    private val envelopeManager: CipherSession,
    private val sessionIdGenerator: IdGenerator,
    private val niaSignatureGenerator: DataSigner,
    private val dateProvider: Clock,
    private val requestIdGenerator: RequestIdProvider,
) : DeviceRemoteDataSource {

    companion object {
        /**
         * Time step of 30 seconds, 6 digits and HMAC-SHA1, shared by every instance because it
         * lives in the companion object.
         */
        private val totpConfig =
            TimeBasedOneTimePasswordConfig(
                timeStep = 30L,
                timeStepUnit = TimeUnit.SECONDS,
                codeDigits = 6,
                hmacAlgorithm = HmacAlgorithm.SHA1,
            )
    }

    private fun createTotp(value: String): String {
        // The secret is used as the raw bytes of the string, not decoded from any text encoding,
        // and the time comes from dateProvider, so two calls within the same 30-second window give
        // the same code.
        return TimeBasedOneTimePasswordGenerator(value.toByteArray(), totpConfig).generate(dateProvider.now())
    }

    @Throws(NotMatchingSessionIdException::class)
    private fun verifySessionId(sessionId: String, loginResponse: ApiLoginResponse.Success) {
        val responseSessionId = loginResponse.getSessionId()
        // Rejects a login reply whose session id differs from the one this client generated, so a
        // response meant for another request is never accepted.
        if (sessionId != responseSessionId) {
            throw NotMatchingSessionIdException(sessionId, responseSessionId)
        }
    }

    private fun buildRegisterRequest(request: RegisterRequest): ApiRegisterRequest {
        // The destination chooses which application info is sent, and the same lookup is repeated
        // in signLoginRequest.
        val mobileApplication = applicationInfoProvider.createInfo(request.destination)
        val appInfo = mapApplicationInfo(mobileApplication)
        return ApiRegisterRequest(
            protocolVersion = "1.0",
            applicationInfo = appInfo,
            accessToken = request.accessToken.value,
            registrationPublicKey = request.registrationKeyPair.publicKeyText,
        )
    }

    @OptIn(ExperimentalEncodingApi::class)
    private suspend fun signLoginRequest(request: LoginRequest): ApiLoginRequest {
        // A new session id is made for each login attempt; login later compares it with the id in
        // the decrypted response.
        val sessionId = sessionIdGenerator.generate()

        // The mobile id is a TOTP derived from the stored OTP secret
        val mobileId = createTotp(request.registrationData.otpSecret.value)
        val regData = request.registrationData

        // Plain concatenation with no separators, for example "A1" + "123456" + "P9" + "S7" gives
        // "A1123456P9S7"; changing the field order or adding delimiters changes the signed bytes.
        val signingInput = regData.applicationId.value + mobileId + regData.partitionId.value + sessionId
        val niaRequestSignature =
            niaSignatureGenerator.sign(
                bytes = signingInput.toByteArray(),
                keyParams = request.registrationKey,
            )

        val mobileApplication = applicationInfoProvider.createInfo(request.destination)
        val appInfo = mapApplicationInfo(mobileApplication)

        return ApiLoginRequest(
            protocolVersion = "1.0",
            applicationInfo = appInfo,
            credentials = ApiLoginRequest.Credentials(
                applicationId = regData.applicationId.value,
                otp = mobileId,
                partitionId = regData.partitionId.value,
            ),
            sessionId = sessionId,
            signature = Base64.encode(niaRequestSignature.unboxImpl()),
        )
    }

    /**
     * The device details field is sent as mobileName; the other fields map one to one.
     */
    private fun mapApplicationInfo(info: ApplicationInfo2): ApplicationInfo {
        return ApplicationInfo(
            appName = info.appName,
            appVersion = info.appVersion,
            mobileName = info.deviceDetails,
            mobileOs = info.mobileOs,
            spRealm = info.spRealm,
        )
    }

    @Throws(NiaDataException::class)
    private fun decodeLoginResponse(body: String, requestId: UUID): ApiLoginResponse.Success {
        // Decodes the general ApiLoginResponse shape, then unwrap with the request id yields the
        // Success case; per the annotation, other outcomes surface as NiaDataException.
        return NetworkJson.getJson().decodeFromString<ApiLoginResponse>(body)
            .unwrap(requestId)
    }

    @Throws(NiaDataException::class)
    private fun decodeRegisterResponse(
        body: String,
        requestId: UUID,
    ): ApiRegisterResponse.Success {
        return NetworkJson.getJson().decodeFromString<ApiRegisterResponse>(body)
            .unwrap(requestId)
    }

    override suspend fun login(request: LoginRequest): LoginResponse {
        // Generated first so the header, the error wrapping and the response decoding all refer to
        // the same id.
        val requestId = requestIdGenerator.generate()

        val loginRequest = signLoginRequest(request)
        // The handshake output, not the plain JSON, becomes the HTTP body.
        val handshake = envelopeManager.performHandshake(NetworkJson.getJson().encodeToString(loginRequest))

        val outcome =
            try {
                // Resolved from the current config on every call and inside the try, so a failure
                // here is also wrapped with the request id.
                val url = resolveApiUrl(AppConfig.requireCurrent.url, "mobileapi/login")
                val response =
                    apiClient.client.request(url) {
                        method = HttpMethod.Post
                        headers {
                            contentType(ContentType.Application.Json)
                            append("X-Request-ID", requestId.toString())
                        }
                        setBody(handshake)
                    }
                val result =
                    if (response.status.isSuccess()) {
                        ApiClient.Result.Succeeded(response.body<ApiEnvelopeResponse>())
                    } else {
                        ApiClient.Result.Failed(response, requestId)
                    }
                Outcome.Success(result)
            } catch (e: Throwable) {
                // Rethrows if the coroutine was cancelled instead of reporting a failure
                coroutineContext.ensureActive()
                Outcome.Failure(e)
            }

        // Transport and parsing errors caught above are rethrown through apiClient.wrapThrowable,
        // tagged with the request id.
        val apiResult =
            when (outcome) {
                is Outcome.Success -> outcome.value
                is Outcome.Failure -> throw apiClient.wrapThrowable(requestId, outcome.error)
            }
        val envelopeResponse =
            when (apiResult) {
                is ApiClient.Result.Succeeded -> apiResult.body
                is ApiClient.Result.Failed -> throw apiClient.toHttpException(apiResult, apiResult.requestId, null)
            }

        // The login reply is opened with the stored registration key, whereas register uses the
        // private half of the new key pair.
        val sessionPayload = envelopeManager.roundTrip(envelopeResponse.toResult(requestId), request.registrationKey)
        val sessionResponse = decodeLoginResponse(sessionPayload.value, requestId)

        // Runs only after decryption and decoding succeed, so a session mismatch is reported
        // separately from data errors.
        verifySessionId(loginRequest.getSessionId(), sessionResponse)
        return LoginResponse(
            niaToken = sessionResponse.getNiaToken(),
        )
    }

    override suspend fun register(request: RegisterRequest): DeviceRegistrationResponse {
        // Follows the same flow as login: build, handshake, POST, map errors, then open the
        // envelope. It has no signature and no session check.
        val requestId = requestIdGenerator.generate()

        // Only the public key of the new pair is sent; the private key stays local and is used
        // below to open the reply.
        val registerRequest = buildRegisterRequest(request)
        val handshake =
            envelopeManager.performHandshake(NetworkJson.getJson().encodeToString(registerRequest))

        val outcome =
            try {
                val url = resolveApiUrl(AppConfig.requireCurrent.url, "mobileapi/register")
                val response =
                    apiClient.client.request(url) {
                        method = HttpMethod.Post
                        headers {
                            contentType(ContentType.Application.Json)
                            append("X-Request-ID", requestId.toString())
                        }
                        setBody(handshake)
                    }
                val result =
                    if (response.status.isSuccess()) {
                        ApiClient.Result.Succeeded(response.body<ApiEnvelopeResponse>())
                    } else {
                        ApiClient.Result.Failed(response, requestId)
                    }
                Outcome.Success(result)
            } catch (e: Throwable) {
                // Rethrows if the coroutine was cancelled instead of reporting a failure
                coroutineContext.ensureActive()
                Outcome.Failure(e)
            }

        val apiResult =
            when (outcome) {
                is Outcome.Success -> outcome.value
                is Outcome.Failure -> throw apiClient.wrapThrowable(requestId, outcome.error)
            }
        val envelopeResponse =
            when (apiResult) {
                is ApiClient.Result.Succeeded -> apiResult.body
                is ApiClient.Result.Failed -> throw apiClient.toHttpException(apiResult, apiResult.requestId, null)
            }

        // Uses the private key of the key pair generated for this registration, because no earlier
        // registration key exists yet.
        val registerPayload =
            envelopeManager.roundTrip(envelopeResponse.toResult(requestId), request.registrationKeyPair.privateKey)
        val registerResponse = decodeRegisterResponse(registerPayload.value, requestId)

        // These three values are the same ones login reads from request.registrationData for its
        // credentials, TOTP secret and signature input.
        return DeviceRegistrationResponse(
            registrationData = RegistrationData(
                applicationId = ApplicationId(registerResponse.applicationId),
                partitionId = PartitionId(registerResponse.partitionId),
                otpSecret = OtpSecret(registerResponse.otpSecret),
            ),
        )
    }
}
