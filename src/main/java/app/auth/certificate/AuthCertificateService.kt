/*
 * Requests X.509 certificates from a remote registration endpoint over HTTP and parses the reply.
 * Both send and receive derive a JWT from the key pair through the injected codec, pick a fixed
 * API path, and hand off to issueCertificate. That method builds the URL from the deserialized app
 * config, posts the JWT together with the claim, and decodes the Base64 certificate in the
 * response. Failures from a blank URL, a non-success status, a caught request exception or an
 * unparseable certificate come back as a NetworkException on the Left side.
 */
package app.auth.certificate

import java.util.Base64
import app.certificate2.CertificateParser
import app.config2.AppConfigSerializer
import app.keys.KeyPairResult
import app.jwt.JwtToken
import app.jwt.authorize as encodeTo
import app.network.HttpClientProvider
import app.http.NetworkJson
import arrow.core.Either
import arrow.core.raise.catch
import arrow.core.raise.either
import arrow.core.raise.ensure
import auth.remote.ClaimTransport
import cz.gov.sellalia.library.common.internal.core.model.exception.NetworkException
import io.ktor.client.call.body
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.http.HttpMethod
import io.ktor.http.isSuccess
import java.security.cert.X509Certificate

class AuthCertificateService(
    private val apiClient: HttpClientProvider,
    private val appConfigProvider: AppConfigSerializer,
    private val certificateJwtGenerator: CborCodec,
) : ClaimTransport {
    /**
     * The config is deserialized on every call, so each request uses the current
     * registrationTouchPointUrl.
     */
    private suspend fun buildApiUrl(path: String): String =
        NetworkJson.buildUrl(appConfigProvider.deserialize().registrationTouchPointUrl, path)

    private suspend fun issueCertificate(path: String, jwt: String, claim: String): Either<NetworkException, X509Certificate> =
        either {
            val url = buildApiUrl(path)
            val body = ApiIssueCertificateRequest(jwt)
            val client = apiClient
            // Request errors are collected in a nested scope and mapped to NetworkException
            val resp: ApiIssueCertificateResponse = either {
                // A blank URL stops here with InvalidUrl, before any network call is made.
                ensure(url.isNotBlank()) { NetworkException.InvalidUrl("URL is blank") }
                catch({
                    val httpResponse = client.client.request(url) {
                        method = HttpMethod.Post
                        setBody(body)
                        encodeTo(claim)
                    }

                    // A non-success status becomes whatever NetworkException fetchStatus derives
                    // from the response.
                    if (!httpResponse.status.isSuccess()) {
                        val status = client.fetchStatus(httpResponse)
                        raise(status)
                    }

                    httpResponse.body<ApiIssueCertificateResponse>()
                }) { raise(client.toNetworkException(it)) }
            }.bind()

            // The certificate arrives Base64-encoded, and a parser failure is wrapped as
            // ApiDecoding.
            CertificateParser.parseCertificate(Base64.getDecoder().decode(resp.certificate))
                .mapLeft { NetworkException.ApiDecoding(it) }
                .bind()
        }

    override suspend fun send(keyPair: KeyPairResult, claim: String): Either<NetworkException, X509Certificate> {
        // This path issues an organization certificate.
        val path = "api/mobile/issue-auth-certificate-organization"
        val jwt: JwtToken = certificateJwtGenerator.decode(keyPair)
        return issueCertificate(path, jwt.value, claim)
    }

    override suspend fun receive(keyPair: KeyPairResult, claim: String): Either<NetworkException, X509Certificate> {
        // This path issues a physical-person certificate.
        val path = "api/mobile/issue-auth-certificate-physical-person"
        val jwt = certificateJwtGenerator.encode(keyPair)
        return issueCertificate(path, jwt.value, claim)
    }
}
