/*
 * Builds one Ktor HttpClient from the engine in Config, or from the default engine when none is
 * given, and then installs redirect handling, a JSON default content type, content negotiation,
 * logging and timeouts. The json property must be initialized before client, because content
 * negotiation reads it while the client is being built. Callers send requests through client. They
 * turn a thrown error into a NetworkException with toNetworkException, or a response into a Status
 * exception with fetchStatus.
 */
package app.network

import cz.gov.sellalia.library.common.internal.core.model.exception.NetworkException
import io.ktor.client.HttpClient
import io.ktor.client.HttpClientConfig
import io.ktor.client.engine.HttpClientEngine
import io.ktor.client.plugins.DefaultRequest
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.defaultRequest
import io.ktor.client.plugins.logging.LogLevel
import io.ktor.client.plugins.logging.Logging
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.contentType
import io.ktor.serialization.JsonConvertException
import io.ktor.serialization.kotlinx.json.json
import java.net.UnknownHostException
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonBuilder

/**
 * Poskytuje nakonfigurovaný HTTP klient a pomocné funkce pro zpracování odpovědí.
 */
class HttpClientProvider(
    private val config: Config = Config(),
) {
    /**
     * A null engine makes createClient fall back to the default engine. timeoutMs is applied
     * unchanged to the request, connect and socket timeouts.
     */
    data class Config(
        val engine: HttpClientEngine? = null,
        val followRedirects: Boolean = true,
        val timeoutMs: Long = Long.MAX_VALUE,
    )

    /**
     * This is declared above client on purpose, since Kotlin runs property initializers in order.
     * If it were moved below, configureContentNegotiation would read it before it is assigned.
     */
    val json: Json =
        Json {
            configureJson(this)
        }

    /**
     * config returns a client built from the base client's configuration plus this block, and that
     * client is the one exposed.
     */
    val client: HttpClient =
        createClient()
            .config {
                configure(this)
            }

    /**
     * Vytvoří [HttpClient] s enginem z konfigurace, pokud je zadán; jinak s výchozím enginem.
     */
    private fun createClient(): HttpClient =
        config.engine?.let { HttpClient(it) } ?: HttpClient()

    /**
     * Nastaví HTTP klienta: přesměrování, výchozí požadavek, serializaci, logování a timeouty.
     */
    private fun configure(config: HttpClientConfig<*>) {
        // this.config is the provider's Config, because the parameter shadows the name.
        config.followRedirects = this.config.followRedirects
        config.installDefaultRequest()
        config.installContentNegotiation()
        config.installLogging()
        config.installTimeouts()
    }

    private fun HttpClientConfig<*>.installContentNegotiation() {
        install(ContentNegotiation) {
            configureContentNegotiation()
        }
    }

    private fun ContentNegotiation.Config.configureContentNegotiation() {
        // The argument is the provider's shared json property, so encoding and decoding use the
        // settings from configureJson.
        json(json)
    }

    private fun HttpClientConfig<*>.installDefaultRequest() {
        defaultRequest {
            configureDefaultRequest()
        }
    }

    private fun DefaultRequest.DefaultRequestBuilder.configureDefaultRequest() {
        // Every request gets an application/json Content-Type unless the request sets its own.
        contentType(ContentType.Application.Json)
    }

    private fun HttpClientConfig<*>.installLogging() {
        install(Logging) {
            configureLogging()
        }
    }

    private fun Logging.Config.configureLogging() {
        logger = HttpLogger()
        // ALL logs headers and bodies. The sanitizeHeader rule below masks only the header that
        // matchesHeader accepts.
        level = LogLevel.ALL
        sanitizeHeader { header ->
            matchesHeader(header)
        }
    }

    private fun matchesHeader(header: String): Boolean = header == HttpHeaders.Authorization

    private fun HttpClientConfig<*>.installTimeouts() {
        install(HttpTimeout) {
            configureTimeouts()
        }
    }

    private fun HttpTimeout.HttpTimeoutCapabilityConfiguration.configureTimeouts() {
        // With the default Long.MAX_VALUE, all three limits are set to that same value.
        requestTimeoutMillis = config.timeoutMs
        connectTimeoutMillis = config.timeoutMs
        socketTimeoutMillis = config.timeoutMs
    }

    /**
     * Nastavení JSON serializace.
     */
    private fun configureJson(builder: JsonBuilder) {
        // Accepts JSON that is not strictly formatted.
        builder.isLenient = true
        // Response fields with no matching property are skipped instead of failing decoding.
        builder.ignoreUnknownKeys = true
        // Null properties are left out when encoding, and missing nullable fields decode as null.
        builder.explicitNulls = false
        builder.encodeDefaults = true
    }

    /**
     * Převádí výjimky na doménové [NetworkException].
     */
    fun toNetworkException(t: Throwable): NetworkException =
        when (t) {
            is SerializationException, is JsonConvertException -> NetworkException.ApiDecoding(t)
            is UnknownHostException -> NetworkException.NoConnection(t)
            is HttpRequestTimeoutException -> NetworkException.Timeout(t)
            else -> NetworkException.UnknownNetworkError(t)
        }

    /**
     * Vytvoří [NetworkException.Status] se stavovým kódem a tělem odpovědi.
     */
    suspend fun fetchStatus(rsp: HttpResponse): NetworkException.Status {
        val code = rsp.status.value
        // This suspends until the whole body has been read as text, so the response body is
        // consumed here.
        val body = rsp.bodyAsText()
        return NetworkException.Status(code, body, null)
    }
}
