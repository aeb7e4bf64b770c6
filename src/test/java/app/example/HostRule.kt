package app.example

import com.facebook.react.ReactPackage
import android.os.Looper
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import kotlinx.serialization.json.JsonPrimitive
import org.junit.rules.ExternalResource
import org.junit.Assert.assertNull
import org.koin.core.context.stopKoin
import standin.server.IssuerApi.Companion.FAMILY_NAME
import standin.server.IssuerApi.Companion.GIVEN_NAME
import standin.server.StandInServer

/** A test's host: the stand-in server, and React Native's part over the given packages. */
class HostRule(private val packages: () -> List<ReactPackage>) : ExternalResource() {
    lateinit var server: StandInServer
    lateinit var host: ReactHost
    val printed = mutableListOf<String>()

    override fun before() {
        server = StandInServer()
        host = ReactHost(packages()) { printed += it }
    }

    override fun after() {
        server.close()
        // ModuleInitializer starts Koin once per process, as on a device; each test is a fresh app start.
        stopKoin()
    }

    /** Sends the module config that JS would, with every URL pointing at the stand-in server. */
    fun setModuleConfig() {
        val s = server.url
        val config = """{"credentialsUrl":"$s","authorizationUrl":"$s","registrationTouchPointUrl":"$s","trustedListUrl":"$s","webReaderUrl":"$s","sentryDsn":"","env":"development"}"""
        val set = call("CommonModule", "setModuleConfig", config)
        check(set.code == null) { "setModuleConfig rejected: ${set.message}" }
    }

    /** A registered wallet of its own: the last test's citizen data cleared, then registered with the issuer's citizen's NIA token. */
    fun registerWallet() {
        assertNull(call("WalletRegistrationModule", "clear").code)
        val registered = call("WalletRegistrationModule", "register", server.walletRegistrationApi.niaToken(GIVEN_NAME, FAMILY_NAME), null)
        assertNull(registered.message, registered.code)
    }

    /** syncCredentials's argument: the stand-in issuer's document of each type. */
    fun credentials(vararg docTypes: String) =
        docTypes.joinToString(",", "[", "]") { """{"url":"${server.issuerApi.credentialUrl}","docType":"$it"}""" }

    /** A registered verifier with its reader certificate; gives the verifier's instance id. */
    fun registerVerifier(): String {
        val verifier = call("VerifierRegistrationModule", "register", server.verifierApi.registrationToken("Stand-in Office"))
        assertNull(verifier.message, verifier.code)
        val instanceId = verifier.value as String
        assertNull(call("ReaderModule", "issueVerifierReaderCertificate", instanceId).code)
        return instanceId
    }

    /** Calls a module's method as JS does, with plain values as its arguments. */
    fun call(module: String, method: String, vararg args: Any?): ReactHost.Settled =
        host.call(module, method, args.map { json(it) })

    /** Waits for the first JS event of that type and gives its payload; work posted to the main thread runs meanwhile. */
    fun event(type: String, timeoutMillis: Long = 20_000): JsonElement? {
        val end = System.currentTimeMillis() + timeoutMillis
        while (System.currentTimeMillis() < end) {
            val found = synchronized(host.events) {
                host.events.map { Json.parseToJsonElement(it.second.toString()).jsonObject }
                    .firstOrNull { it["type"]!!.jsonPrimitive.content == type }
            }
            if (found != null) return found["payload"]
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
        throw AssertionError("no $type event; events: ${host.events}")
    }

    private fun json(value: Any?): JsonElement = when (value) {
        is JsonElement -> value
        is Number -> JsonPrimitive(value)
        is Boolean -> JsonPrimitive(value)
        null -> kotlinx.serialization.json.JsonNull
        else -> JsonPrimitive(value.toString())
    }
}
