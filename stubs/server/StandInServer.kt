/*
 * Stand-in for the HTTP servers that the jobs call: one small server on a free localhost port, started by the
 * example that plays React Native and by the tests. It is not the product's backend: each endpoint is written
 * from the project's own request and response classes and does the server's real work (it makes and checks
 * keys, certificates and tokens itself); the module config that the example sends points every URL at it.
 */
package standin.server

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import java.net.InetSocketAddress
import java.util.Base64

class StandInServer : AutoCloseable {
    /** What an endpoint answers: a status, a content type and the body. */
    class Reply(val status: Int, val body: ByteArray, val contentType: String = "application/json") {
        constructor(status: Int, json: JsonElement) : this(status, json.toString().toByteArray())
    }

    /** A request as an endpoint sees it. */
    class Request(val method: String, val path: String, val query: Map<String, String>, val headers: Map<String, String>, val body: ByteArray) {
        val text get() = body.decodeToString()
    }

    val pki = StandInPki()
    private val http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private val routes = mutableMapOf<Pair<String, String>, (Request) -> Reply>()

    val url: String get() = "http://127.0.0.1:${http.address.port}"

    /** The relying party of the remote flow, as the trusted list names it. */
    val relyingPartyClientId = "standin-relying-party"
    val relyingPartyRedirectUri get() = "$url/rp/response"

    // Each area's endpoints, one line each: an area class registers its routes on this server.
    /** The NIA mobile API of the ElnoVan module. */
    val niaMobileApi = NiaMobileApi(this)
    val verifierApi = VerifierApi(this)
    val relyingPartyApi = RelyingPartyApi(this)
    val issuerApi = IssuerApi(this)
    val walletRegistrationApi = WalletRegistrationApi(this)

    init {
        route("GET", "/trusted-list") { Reply(200, trustedList()) }
        http.createContext("/") { exchange -> serve(exchange) }
        http.start()
    }

    fun route(method: String, path: String, handler: (Request) -> Reply) {
        routes[method to path] = handler
    }

    private fun trustedList() = buildJsonObject {
        put("eaa_issuers", JsonArray(listOf(certificates(pki.issuerCa))))
        put("proximity_flow_readers", JsonArray(listOf(certificates(pki.readerCa))))
        put("remote_flow_readers", JsonArray(listOf(JsonObject(certificates(pki.remoteFlowCa) + mapOf(
            "client_id" to JsonPrimitive(relyingPartyClientId),
            "redirect_uri" to JsonArray(listOf(JsonPrimitive(relyingPartyRedirectUri))),
        )))))
    }

    private fun certificates(signer: StandInPki.Signer) =
        JsonObject(mapOf("certificates" to JsonArray(listOf(JsonPrimitive(Base64.getEncoder().encodeToString(signer.certificate.encoded))))))

    private fun serve(exchange: HttpExchange) {
        val uri = exchange.requestURI
        val query = uri.rawQuery.orEmpty().split('&').filter { '=' in it }
            .associate { it.substringBefore('=') to java.net.URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        val request = Request(
            exchange.requestMethod, uri.path, query,
            exchange.requestHeaders.mapValues { it.value.joinToString(",") }.mapKeys { it.key.lowercase() },
            exchange.requestBody.readBytes(),
        )
        val reply = routes[request.method to request.path]?.let { handler ->
            runCatching { handler(request) }.getOrElse { Reply(500, buildJsonObject { put("error", it.toString()) }) }
        } ?: Reply(404, buildJsonObject { put("error", "not_found") })
        exchange.responseHeaders.add("Content-Type", reply.contentType)
        exchange.sendResponseHeaders(reply.status, if (reply.body.isEmpty()) -1 else reply.body.size.toLong())
        exchange.responseBody.use { it.write(reply.body) }
    }

    override fun close() = http.stop(0)
}
