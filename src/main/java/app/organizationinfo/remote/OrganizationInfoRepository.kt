/*
 * Fetches organization info over HTTP and wraps the response text in an OrganizationInfo. The URL
 * comes from joining the deserialized app config's webReaderUrl with a fixed mobile API path. A
 * GET request is then sent on the shared client from HttpClientProvider, with authorize applied
 * using the caller's token. Every failure ends as a NetworkException on the Left side of the
 * returned Either.
 */
package app.organizationinfo.remote

import app.jwt.authorize
import app.config2.AppConfigSerializer
import app.content.TextContent
import app.network.HttpClientProvider
import app.http.NetworkJson as UrlUtils
import app.organizationinfo.OrganizationInfo
import app.organizationinfo.OrganizationInfoApi
import arrow.core.Either
import arrow.core.raise.catch
import arrow.core.raise.either
import arrow.core.raise.ensure
import cz.gov.sellalia.library.common.internal.core.model.exception.NetworkException
import io.ktor.client.call.body
import io.ktor.client.request.request
import io.ktor.client.request.url
import io.ktor.http.HttpMethod
import io.ktor.http.isSuccess

class OrganizationInfoRepository(
    private val apiClient: HttpClientProvider,
    private val appConfigProvider: AppConfigSerializer
) :
    OrganizationInfoApi {

    override suspend fun fetchUrl(token: String): Either<NetworkException, OrganizationInfo> =
        either {
            val url = fetchOrganizationInfo()

            // The inner either gathers three kinds of failure as NetworkException: a blank URL, a
            // non-success status, and a thrown exception. bind re-raises any of them into the
            // outer block, so OrganizationInfo is built only from a successfully read body.
            val body = either {
                // A blank URL fails here, before any request is sent.
                ensure(url.isNotBlank()) { NetworkException.InvalidUrl("URL is blank") }
                catch({
                    val response = apiClient.client.request {
                        this.url(url)
                        method = HttpMethod.Get
                        authorize(token)
                    }
                    // Non-2xx responses are mapped to a status error
                    if (!response.status.isSuccess()) {
                        // The response itself is passed to fetchStatus, and the error it returns
                        // is raised.
                        raise(apiClient.fetchStatus(response))
                    }
                    response.body<String>()
                }) { e ->
                    raise(apiClient.toNetworkException(e))
                }
            }.bind()
            OrganizationInfo(TextContent(body))
        }

    private suspend fun fetchOrganizationInfo(): String {
        // The config is deserialized again on every fetch, so a changed webReaderUrl applies to
        // the next call.
        val appConfig = appConfigProvider.deserialize()
        return UrlUtils.buildUrl(appConfig.webReaderUrl, "/api/mobile/organizationInfo")
    }
}
