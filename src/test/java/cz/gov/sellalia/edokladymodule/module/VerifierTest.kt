/*
 * Robolectric tests that drive VerifierRegistrationModule and ReaderModule by name through
 * HostRule.call, as JS would, and check what each call resolves or rejects with. Each settled
 * result carries a value on success, or a code and message on rejection. Before every test the
 * module config is set and every stored verifier profile is cleared, because storage persists
 * between tests. Most tests first register through the helper, which mints a token from the
 * server's verifierApi. They then inspect the JSON profile list, the status codes passed through
 * from the server, or server-side deactivation.
 */
package cz.gov.sellalia.edokladymodule.module

import app.bridge.SellaliaPackage
import app.example.HostRule
import kotlinx.serialization.json.Json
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

/** The verifier jobs, through VerifierRegistrationModule and ReaderModule against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class VerifierTest {
    /**
     * The rule hosts SellaliaPackage and exposes call(module, method, args) and rule.server, whose
     * verifierApi mints tokens and changes instance state behind the modules' backs.
     */
    @get:Rule
    val rule = HostRule { listOf(SellaliaPackage()) }

    private fun verifier(method: String, vararg args: Any?) = rule.call("VerifierRegistrationModule", method, *args)

    private fun reader(method: String, vararg args: Any?) = rule.call("ReaderModule", method, *args)

    @Before
    fun pointAtStandIn() {
        // Config must be set before any module call; the cleanup then reads getProfiles as a JSON
        // array and clears each entry by its instanceId.
        rule.setModuleConfig()
        // The app's storage outlives a test (one process, one Koin): forget the verifiers of earlier tests.
        Json.parseToJsonElement(verifier("getProfiles").value as String).jsonArray
            .forEach { verifier("clear", it.jsonObject["instanceId"]!!.jsonPrimitive.content) }
    }

    private fun register(): String {
        // The token carries the organization name, which later tests look for in profiles and
        // datasets.
        val registered = verifier("register", rule.server.verifierApi.registrationToken("Stand-in Office"))
        // The code is checked with the message as failure text, so a rejection fails the test
        // showing the reason; on success the value is the new instance id.
        assertNull(registered.message, registered.code)
        return registered.value as String
    }

    @Test
    fun registerResolvesTheInstanceIdAndStoresTheProfile() {
        val id = register()
        val profiles = verifier("getProfiles").value as String
        // Profiles is a JSON string checked by substring: the exact instanceId pair plus the
        // organization name from the token.
        assertTrue(profiles, "\"instanceId\":\"$id\"" in profiles && "Stand-in Office" in profiles)
    }

    @Test
    fun registerWithAnUnknownTokenRejectsWithTheServersStatus() {
        val rejected = verifier("register", "unknown-token")
        // The server's HTTP status becomes the rejection code, and a failed registration stores
        // nothing, so the profile list stays the empty array.
        assertEquals("401", rejected.code)
        assertEquals("[]", verifier("getProfiles").value)
    }

    @Test
    fun getProfilesIsEmptyBeforeAnyRegistration() {
        assertEquals("[]", verifier("getProfiles").value)
    }

    @Test
    fun issueVerifierReaderCertificateResolvesNull() {
        val id = register()
        val issued = reader("issueVerifierReaderCertificate", id)
        assertNull(issued.message, issued.code)
        // Success here means no code and a null value.
        assertNull(issued.value)
    }

    @Test
    fun syncThenGetOrganizationDatasetsGivesTheWebReadersText() {
        val id = register()
        // Nothing is stored before a sync, so the read resolves null; after
        // syncOrganizationDatasets the text contains the organization's name.
        assertNull(reader("getOrganizationDatasets", id).value)
        val synced = reader("syncOrganizationDatasets", id)
        assertNull(synced.message, synced.code)
        val datasets = reader("getOrganizationDatasets", id).value as String
        assertTrue(datasets, "Stand-in Office" in datasets)
    }

    @Test
    fun checkVerifiersStatusDeletesADeactivatedInstanceOnly() {
        val kept = register()
        val deactivated = register()
        // Only the second instance is deactivated on the server, so the status check must remove
        // exactly that profile and keep the first.
        rule.server.verifierApi.deactivate(deactivated)
        val checked = verifier("checkVerifiersStatus")
        assertNull(checked.message, checked.code)
        val profiles = verifier("getProfiles").value as String
        assertTrue(profiles, kept in profiles && deactivated !in profiles)
    }

    @Test
    fun unregisterResolvesNullAndTheServerForgetsTheInstance() {
        val id = register()
        val unregistered = verifier("unregister", id)
        assertNull(unregistered.message, unregistered.code)
        // The server no longer knows the instance, so a status check fails; local data stays until clear.
        assertEquals("404", verifier("checkVerifiersStatus").code)
    }

    @Test
    fun clearDeletesTheLocalData() {
        val id = register()
        // clear takes the instance id; a null code means it resolved, after which no profile
        // remains.
        assertNull(verifier("clear", id).code)
        assertEquals("[]", verifier("getProfiles").value)
    }
}
