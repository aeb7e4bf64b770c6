/*
 * Tests the remote presentation. CitizenModule.setRemoteFlowConnectionString takes a connection
 * string built by the test server's relying-party API. After that, the outcome arrives only as JS
 * events, which the tests parse from the host's event list. setRemoteFlowConnectionString resolves
 * with a null code even when the request fails checks, and a failed check shows up as a single
 * EXCEPTION event. On success, sendAuthorizationResponse sends the allowed elements, and the test
 * compares what the relying party received with the events shown to the user.
 */
package cz.gov.sellalia.edokladymodule.module

import app.bridge.SellaliaPackage
import app.example.HostRule
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.server.IssuerApi.Companion.FAMILY_NAME
import standin.server.IssuerApi.Companion.GIVEN_NAME
import standin.server.IssuerApi.Companion.MDL

/** The remote presentation: CitizenModule.setRemoteFlowConnectionString against the stand-in relying party. */
@RunWith(RobolectricTestRunner::class)
class RemoteFlowTest {
    @get:Rule
    val rule = HostRule { listOf(SellaliaPackage()) }

    private val mdl = MDL
    /**
     * Each requested element is written as "namespace/elementId".
     */
    private val twoElements = listOf("org.iso.18013.5.1/family_name", "org.iso.18013.5.1/given_name")

    /**
     * The trusted list supplies both the relying party's signing chain and its allowed redirect
     * URIs, so it is synced before any connection.
     */
    @Before
    fun configureAndLoadTheTrustedList() {
        rule.setModuleConfig()
        val synced = rule.call("CommonModule", "syncTrustedList")
        assertNull(synced.message, synced.code)
    }

    // The JS events so far, as {type, payload} objects.
    private fun events(): List<JsonObject> = synchronized(rule.host.events) { rule.host.events.toList() }
        .mapNotNull { (_, payload) -> (payload as? String)?.let { runCatching { Json.parseToJsonElement(it).jsonObject }.getOrNull() } }

    /**
     * Resolving with a null code and null value only means the string was accepted. The request's
     * checks report through events.
     */
    private fun connect(connectionString: String) {
        val settled = rule.call("CitizenModule", "setRemoteFlowConnectionString", connectionString)
        assertNull(settled.message, settled.code)
        assertNull(settled.value)
    }

    // A registered wallet with an issued mDL, as the document jobs store it.
    private fun storeAnMdl() {
        rule.registerWallet()
        val synced = rule.call("CitizenModule", "syncCredentials", rule.credentials(mdl))
        assertNull(synced.message, synced.code)
    }

    @Test
    fun anAllowedResponseReachesTheRelyingPartyVerified() {
        storeAnMdl()
        connect(rule.server.relyingPartyApi.connectionString(mdl, twoElements, securityImages = true))
        // serviceCounterDistanceMeters is sent explicitly as null.
        val allowed = """{"credentialResponses":[{"response":{"type":"$mdl","namespaces":[{"value":"org.iso.18013.5.1","allowedElementIds":["family_name","given_name"]}]}}],"serviceCounterDistanceMeters":null}"""

        val sent = rule.call("CitizenModule", "sendAuthorizationResponse", allowed)
        assertNull(sent.message, sent.code)
        assertNull(sent.value)

        // single() also asserts that the relying party got exactly one response.
        val received = rule.server.relyingPartyApi.received.single()
        assertEquals(mapOf("family_name" to FAMILY_NAME, "given_name" to GIVEN_NAME), received.elements.associate { it.identifier to it.value })
        val types = events().map { it["type"]?.jsonPrimitive?.content }
        // With securityImages true, a SECURITY_IMAGES event comes between the request check and
        // FINISH.
        assertEquals(listOf("AUTHORIZATION_REQUEST_CHECK", "SECURITY_IMAGES", "FINISH"), types)
        // The codes shown to the user are the ones the relying party got.
        val shown = events()[1]["payload"]!!.jsonArray.map { it.jsonPrimitive.content }
        assertEquals(6, shown.size)
        assertTrue(received.deviceInfo!!, shown.all { it in received.deviceInfo!! })
    }

    @Test
    fun aTrustedRequestAsksTheUserForTheRequestedElements() {
        // No mDL is stored here, yet the request check still reaches the user.
        connect(rule.server.relyingPartyApi.connectionString(mdl, twoElements))

        val check = events().single { it["type"]?.jsonPrimitive?.content == "AUTHORIZATION_REQUEST_CHECK" }
        val request = check["payload"]!!.jsonObject["credentialRequests"]!!.jsonArray.single().toString()
        assertTrue(request, mdl in request && "family_name" in request && "given_name" in request)
        assertTrue(request, "Stand-in Relying Party" in request)
    }

    @Test
    fun aRequestSignedOutsideTheTrustedListEndsInTheErrorEvent() {
        // The request is signed by a chain outside the synced trusted list, so certificate path
        // validation fails and nothing else is emitted.
        connect(rule.server.relyingPartyApi.connectionString(mdl, twoElements, signer = "untrusted"))

        val error = events().single()
        assertEquals("EXCEPTION", error["type"]?.jsonPrimitive?.content)
        assertEquals("CertPathValidationException", error["payload"]!!.jsonObject["type"]?.jsonPrimitive?.content)
    }

    @Test
    fun aRedirectUriThatTheListDoesNotAllowEndsInTheErrorEvent() {
        // The redirect URI isn't among those the list stores for the client, so the error event
        // carries code 7201.
        connect(rule.server.relyingPartyApi.connectionString(mdl, twoElements, redirect = "foreign"))

        val error = events().single()
        assertEquals("EXCEPTION", error["type"]?.jsonPrimitive?.content)
        assertEquals("7201", error["payload"]!!.jsonObject["code"]?.jsonPrimitive?.content)
    }
}
