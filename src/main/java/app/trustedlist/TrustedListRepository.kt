/*
 * Downloads a trusted list as JSON over HTTP and turns it into a TrustedList of EAA issuers,
 * device-retrieval readers and remote-flow readers. fetchTrustedList builds the URL from the
 * configured API base, runs the request through the shared client, and turns a blank URL, a
 * non-success status or a thrown failure into a NetworkException. The mapping helpers run inside a
 * Raise<NetworkException> context, so the first certificate that fails to parse ends the whole
 * fetch as Left.
 */
package app.trustedlist

import arrow.core.Either
import arrow.core.raise.Raise
import arrow.core.raise.catch
import arrow.core.raise.either
import arrow.core.raise.ensure
import attributes.AttributeCodec
import app.certificate2.CertificateParser
import cz.gov.sellalia.library.common.internal.core.model.exception.NetworkException
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.accept
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.ContentType
import io.ktor.http.isSuccess
import app.network.HttpClientProvider
import app.http.NetworkJson as UrlUtils
import app.protocol.ProtocolStep
import app.remoteflow.RemoteFlowReaderClientId
import app.remoteflow.RemoteFlowReaderRedirectUri
import app.remoteflow.TrustedList
import trustedlist.TrustedListSource
import java.security.cert.X509Certificate

class TrustedListRepository(
    private val apiClient: HttpClientProvider,
    private val configProvider: ProtocolStep,
) : TrustedListSource {

    override suspend fun fetchTrustedList(): Either<Any, TrustedList> = either {
        val url = getTrustedListUrl()
        // The inner either is typed to NetworkException so all request failures share one error
        // type; bind on the closing line passes its Left straight out of the outer either.
        val trustedListResponse = either<NetworkException, ApiTrustedListResponse> {
            ensure(url.isNotBlank()) { NetworkException.InvalidUrl("URL is blank") }
            // Failures while requesting or reading the body are mapped by the API client
            catch({
                val engine = apiClient.client
                val request = HttpRequestBuilder().apply {
                    url(url)
                    accept(ContentType.Application.Json)
                }

                val response = HttpStatement(request, engine).execute()
                // A non-2xx response is never parsed; apiClient.fetchStatus turns it into the
                // raised error.
                if (!response.status.isSuccess()) {
                    raise(apiClient.fetchStatus(response))
                }
                response.body<ApiTrustedListResponse>()
            }) { raise(apiClient.toNetworkException(it)) }
        }.bind()

        // The three groups are mapped in sequence, so a decode failure among device-retrieval
        // readers returns before issuers or remote-flow readers are looked at.
        val deviceRetrievalReaders = mapCertificateGroups(trustedListResponse)
        val eaaIssuers = mapTlsCertificates(trustedListResponse)
        val remoteFlowReaders = mapTrustServices(trustedListResponse)

        TrustedList(
            eaaIssuers = eaaIssuers,
            deviceRetrievalReaders = deviceRetrievalReaders,
            remoteFlowReaders = remoteFlowReaders
        )
    }

    /**
     * finish() is called on every fetch, and the base URL it returns is joined with the
     * trusted-list path.
     */
    private suspend fun getTrustedListUrl(): String {
        val apiUrl = configProvider.finish().url
        return UrlUtils.buildUrl(apiUrl, TRUSTED_LIST_URL)
    }

    /**
     * A null list gives an empty result; each string is decoded to bytes and parsed, and a parse
     * error is wrapped as ApiDecoding and raised, dropping any certificates already decoded.
     */
    private fun Raise<NetworkException>.decodeCertificates(certificates: List<String>?): List<X509Certificate> {
        return certificates.orEmpty().map { base64 ->
            val derBytes = AttributeCodec.decode(base64)
            CertificateParser.parseCertificate(derBytes)
                .mapLeft { NetworkException.ApiDecoding(it) }
                .bind()
        }
    }

    private fun Raise<NetworkException>.mapCertificateGroups(response: ApiTrustedListResponse): List<TrustedList.DeviceRetrievalReader> {
        return response.deviceRetrievalReaders.orEmpty().map { group ->
            TrustedList.DeviceRetrievalReader(decodeCertificates(group.certificates))
        }
    }

    private fun Raise<NetworkException>.mapTlsCertificates(response: ApiTrustedListResponse): List<TrustedList.EaaIssuer> {
        return response.eaaIssuers.orEmpty().map { group ->
            TrustedList.EaaIssuer(decodeCertificates(group.certificates))
        }
    }

    private fun Raise<NetworkException>.mapTrustServices(response: ApiTrustedListResponse): List<TrustedList.RemoteFlowReader> {
        return response.remoteFlowReaders.orEmpty().map { service ->
            val certificates = decodeCertificates(service.certificates)
            // A missing clientId becomes an empty-string id and missing redirect URIs an empty
            // list, so such entries are kept rather than rejected.
            val clientId = RemoteFlowReaderClientId(service.clientId.orEmpty())
            val redirectUris = service.redirectUris.orEmpty().map { RemoteFlowReaderRedirectUri(it) }
            TrustedList.RemoteFlowReader(certificates, clientId, redirectUris)
        }
    }

    companion object {
        private const val TRUSTED_LIST_URL = "trusted-list"
    }
}
