/*
 * Tests CommonModule's jobs as JS calls them, against the test server's trusted list.
 * setModuleConfig writes a common config, and syncTrustedList needs it, reading the trusted-list
 * URL from it. A sync fetches "<trustedListUrl>/trusted-list" and then stores two things.
 * Certificates go to TrustedListRepository, grouped by kind. Remote-flow readers' redirect URIs go
 * to RemoteFlowReaderLocalDataSource. The tests inspect both stores through Koin's global context,
 * so setModuleConfig has to run before any sync, and a second sync replaces what the first stored.
 */
package cz.gov.sellalia.edokladymodule.module

import app.bridge.SellaliaPackage
import app.config2.AppConfigSerializer
import app.example.HostRule
import app.remoteflow.RemoteFlowReaderClientId
import app.remoteflow.RemoteFlowReaderRedirectUri
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import remoteflowlocal.RemoteFlowReaderLocalDataSource
import standin.server.StandInServer
import trustedlist.TrustedListRepository
import java.util.Base64

/** The CommonModule jobs, as JS calls them, against the stand-in server's trusted list. */
@RunWith(RobolectricTestRunner::class)
class CommonModuleTest {
    @get:Rule
    val rule = HostRule { listOf(SellaliaPackage()) }

    private fun common(method: String, vararg args: Any?) = rule.call("CommonModule", method, *args)

    /**
     * Every URL hangs off the server URL s. With s as the server URL, credentialsUrl is "s/c" and
     * authorizationUrl is "s/a". The trusted-list URL defaults to s itself, and the sync adds
     * "/trusted-list" to it.
     */
    private fun config(s: String = rule.server.url, trustedListUrl: String = s) =
        """{"credentialsUrl":"$s/c","authorizationUrl":"$s/a","registrationTouchPointUrl":"$s/r","trustedListUrl":"$trustedListUrl","webReaderUrl":"$s/w","sentryDsn":"","env":"development"}"""

    /**
     * This reads from Koin's global context, which throws unless the host has already started
     * Koin.
     */
    private inline fun <reified T : Any> koin(): T = GlobalContext.get().get()

    private fun setConfig() = assertNull(common("setModuleConfig", config()).code)

    /**
     * Returns the result so a test can also check its value, and fails on any rejection code.
     */
    private fun sync() = common("syncTrustedList").also { assertNull(it.message, it.code) }

    /**
     * The server's JSON carries each certificate as a standard Base64 string of its DER bytes.
     */
    private fun base64(bytes: ByteArray) = JsonPrimitive(Base64.getEncoder().encodeToString(bytes))

    /** A trusted list of one section, in the server's JSON form. */
    private fun serve(list: JsonObject) = rule.server.route("GET", "/trusted-list") { StandInServer.Reply(200, list) }

    @Test
    fun setModuleConfigResolvesNullAndStoresEachUrl() {
        val set = common("setModuleConfig", config())
        assertNull(set.message, set.code)
        assertNull(set.value)
        val stored = runBlocking { koin<AppConfigSerializer>().deserialize() }
        val s = rule.server.url
        // The stored field names differ from the JSON keys. credentialsUrl lands in documentsUrl
        // and authorizationUrl lands in walletAuthorizationUrl. The trusted-list URL is stored as
        // the bare server URL.
        assertEquals(listOf("$s/c", "$s/a", "$s/r", s, "$s/w"), with(stored) {
            listOf(documentsUrl, walletAuthorizationUrl, registrationTouchPointUrl, trustedListUrl, webReaderUrl)
        })
    }

    @Test
    fun setModuleConfigRejectsAMalformedConfig() {
        assertEquals("5000", common("setModuleConfig", "{bad").code)
    }

    @Test
    fun syncTrustedListBeforeTheConfigRejectsWithMissingConfig() {
        // No setModuleConfig has run in this test, so the sync has no config to read.
        assertEquals("5200", common("syncTrustedList").code)
    }

    @Test
    fun syncTrustedListResolvesNullAndStoresTheCertificatesOfEachGroup() {
        setConfig()
        assertNull(sync().value)
        val pki = rule.server.pki
        runBlocking {
            val repository = koin<TrustedListRepository>()
            // Each group of the server's list lands in its own lookup. loadAllCertificates yields
            // the issuer CA, loadCertificates yields the reader CA, and the per-client lookup
            // yields the remote-flow CA.
            assertEquals(listOf(pki.issuerCa.certificate), repository.loadAllCertificates().anchors.toList())
            assertEquals(listOf(pki.readerCa.certificate), repository.loadCertificates().anchors.toList())
            assertEquals(
                listOf(pki.remoteFlowCa.certificate),
                repository.loadCertificatesByCountry(rule.server.relyingPartyClientId).anchors.toList(),
            )
        }
    }

    @Test
    fun syncTrustedListGetsTheListFromTheConfiguredUrl() {
        // The trusted-list URL reaches the fetch through the common config that setModuleConfig wrote.
        assertNull(common("setModuleConfig", config(trustedListUrl = "${rule.server.url}/tl")).code)
        // With trustedListUrl "url/tl", the fetch goes to "url/tl/trusted-list". No route answers
        // there yet, so the job rejects with the HTTP status as its code.
        assertEquals("404", common("syncTrustedList").code)
        // An empty object is enough for the sync to resolve. This proves the fetch used the
        // configured path.
        rule.server.route("GET", "/tl/trusted-list") { StandInServer.Reply(200, JsonObject(emptyMap())) }
        sync()
    }

    @Test
    fun syncTrustedListReplacesTheStoredRedirectUris() {
        // The first sync stores the server's default reader with its single redirect URI.
        setConfig()
        sync()
        val store = koin<RemoteFlowReaderLocalDataSource>()
        val clientId = RemoteFlowReaderClientId(rule.server.relyingPartyClientId)
        assertEquals(
            listOf(RemoteFlowReaderRedirectUri(rule.server.relyingPartyRedirectUri)),
            runBlocking { store.findByClientId(clientId) },
        )
        // A new list with another reader replaces the stored URIs: the earlier client id has none left.
        serve(JsonObject(mapOf("remote_flow_readers" to JsonArray(listOf(JsonObject(mapOf(
            "certificates" to JsonArray(listOf(base64(rule.server.pki.remoteFlowCa.certificate.encoded))),
            "client_id" to JsonPrimitive("other-reader"),
            "redirect_uri" to JsonArray(listOf(JsonPrimitive("https://other.example/cb"), JsonPrimitive("https://other.example/cb2"))),
        )))))))
        // The replacing list names only "other-reader", so the default client's URIs are gone
        // rather than merged.
        sync()
        assertEquals(emptyList<RemoteFlowReaderRedirectUri>(), runBlocking { store.findByClientId(clientId) })
        // The store's order isn't asserted, so the two URIs are sorted before comparing.
        assertEquals(
            listOf("https://other.example/cb", "https://other.example/cb2").map(::RemoteFlowReaderRedirectUri),
            runBlocking { store.findByClientId(RemoteFlowReaderClientId("other-reader")) }.sortedBy { it.value },
        )
    }

    @Test
    fun syncTrustedListWithABadCertificateRejectsAndKeepsTheStoredList() {
        // The first, valid sync fills the repository, so the test can show that a later failed
        // sync leaves it untouched.
        setConfig()
        sync()
        serve(JsonObject(mapOf("eaa_issuers" to JsonArray(listOf(JsonObject(mapOf(
            "certificates" to JsonArray(listOf(base64("not a certificate".toByteArray()))),
        )))))))
        // The certificate fails to parse: an API decoding error, and nothing stored is replaced.
        assertEquals("6000", common("syncTrustedList").code)
        // The issuer CA from the first sync is still the only anchor.
        val repository = koin<TrustedListRepository>()
        assertEquals(
            listOf(rule.server.pki.issuerCa.certificate),
            runBlocking { repository.loadAllCertificates().anchors.toList() },
        )
    }
}
