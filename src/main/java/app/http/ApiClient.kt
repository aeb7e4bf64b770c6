/*
 * Builds a configured Ktor HttpClient and turns failed calls or thrown errors into the app's
 * domain exceptions. The client property is made once per instance. A base client is created from
 * the optional engine in Config, then copied through config with redirects, a JSON content type
 * default, content negotiation and one shared timeout value applied. For a Failed result,
 * toHttpException tries an optional custom handler first and otherwise builds an HttpException
 * from the status and body text, while wrapThrowable maps non-HTTP throwables by their type.
 */
package app.http

import io.ktor.client.plugins.logging.Logger as ApiLogger
import com.elnovan.core.domain.HttpException
import com.elnovan.core.domain.NoInternetConnectionException
import com.elnovan.core.domain.UnexpectedException
import io.ktor.client.HttpClient
import io.ktor.client.HttpClientConfig
import io.ktor.client.engine.HttpClientEngine
import io.ktor.client.plugins.DefaultRequest
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.defaultRequest
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.serialization.kotlinx.json.json
import java.net.UnknownHostException
import java.util.UUID
import kotlin.coroutines.coroutineContext
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.ensureActive

class ApiClient(
    private val config: ApiClient.Config = ApiClient.Config(),
    private val apiLogger: ApiLogger,
) {
    /**
     * Ktor's config returns a new client with the base client's setup plus this block, so the
     * engine chosen in createClient carries over and configure adds the rest.
     */
    val client: HttpClient = createClient().config {
        configure(this)
    }

    private fun createClient(): HttpClient = run {
        // With no engine in Config, HttpClient() lets Ktor pick an engine found on the classpath.
        config.engine?.let {
            HttpClient(it)
        } ?: HttpClient()
    }

    private fun configure(clientConfig: HttpClientConfig<*>) {
        clientConfig.followRedirects = config.followRedirects
        clientConfig.installDefaultRequest()
        clientConfig.installAuth()
        clientConfig.installTimeouts()
        clientConfig.installNothing()
    }

    private fun HttpClientConfig<*>.installDefaultRequest() {
        defaultRequest { configureDefaultRequest() }
    }

    private fun DefaultRequest.DefaultRequestBuilder.configureDefaultRequest() {
        // Sets JSON as the content type on every request built by this client.
        contentType(ContentType.Application.Json)
    }

    private fun HttpClientConfig<*>.installAuth() {
        install(ContentNegotiation) {
            // Installs content negotiation with the Json instance from NetworkJson.getJson, so
            // request and response bodies go through kotlinx serialization JSON.
            json(NetworkJson.getJson())
        }
    }

    private fun HttpClientConfig<*>.installTimeouts() {
        install(HttpTimeout) {
            configureTimeouts()
        }
    }

    private fun HttpTimeout.HttpTimeoutCapabilityConfiguration.configureTimeouts() {
        // One value bounds all three limits: the whole request, the connect, and the idle gap on
        // the socket; with the default Config each is 60000 ms.
        requestTimeoutMillis = config.timeoutMs
        connectTimeoutMillis = config.timeoutMs
        socketTimeoutMillis = config.timeoutMs
    }

    private fun HttpClientConfig<*>.installNothing() {
    }

    private suspend fun executeRequest(
        block: (HttpResponse, UUID) -> HttpException?,
        response: HttpResponse,
        requestId: UUID,
    ): HttpException? {
        // A null result means the handler declined. Any throw from the handler leaves as
        // CustomHandlerException wrapping the original, unless the coroutine has been cancelled.
        return try {
            block(response, requestId)
        } catch (e: Throwable) {
            // A cancelled coroutine is rethrown instead of being wrapped as a handler failure
            coroutineContext.ensureActive()
            throw CustomHandlerException(e)
        }
    }

    private suspend fun buildHttpException(
        response: HttpResponse,
        requestId: UUID,
        cause: Throwable?,
    ): HttpException {
        // Reading the whole body as text suspends. The status code, e.g. 404, and that text go
        // into the exception together with the request id.
        return HttpException(
            response.status.value,
            response.bodyAsText(),
            requestId,
            cause,
        )
    }

    fun wrapThrowable(requestId: UUID, throwable: Throwable): Throwable {
        // Maps by type only. An UnknownHostException, as thrown when a host name cannot be
        // resolved, becomes NoInternetConnectionException, and any other throwable, e.g. a
        // timeout, becomes UnexpectedException; both keep the id and the original as cause.
        return when (throwable) {
            is UnknownHostException -> NoInternetConnectionException(requestId, throwable)
            else -> UnexpectedException(requestId, throwable)
        }
    }

    suspend fun toHttpException(
        failed: Result.Failed,
        requestId: UUID,
        customHandler: ((HttpResponse, UUID) -> HttpException?)?,
    ): HttpException {
        // A non-null handler result wins. Null, or no handler at all, falls through to the default
        // exception, which has no cause.
        if (customHandler != null) {
            val handled = executeRequest(customHandler, failed.response, requestId)
            if (handled != null) {
                return handled
            }
        }
        return buildHttpException(failed.response, requestId, null)
    }

    /**
     * By default Ktor chooses the engine, redirects are followed, and 60 seconds is converted to
     * 60000 ms.
     */
    data class Config(
        val engine: HttpClientEngine? = null,
        val followRedirects: Boolean = true,
        val timeoutMs: Long = 60.toDuration(DurationUnit.SECONDS).inWholeMilliseconds,
    )

    sealed interface Result<out T> {
        data class Succeeded<T>(val body: T) : Result<T>
        /**
         * Failed is a Result<Nothing>, and because T is covariant it fits any Result<T>. It keeps
         * the raw response so toHttpException can still read its status and body.
         */
        data class Failed(
            val response: HttpResponse,
            val requestId: UUID,
        ) : Result<Nothing>
    }

    companion object
}
