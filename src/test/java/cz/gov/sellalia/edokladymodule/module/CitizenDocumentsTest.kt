/*
 * Calls CitizenModule's document methods as JS does, through HostRule with SellaliaPackage,
 * against the rule's local issuer. Before each test, the module config is sent and the wallet is
 * cleared and registered, and its instance id is kept so the server can withdraw a document or
 * deactivate the wallet. Sync calls resolve with null, and their effect is read back through
 * getCredentials, whose JSON array text is parsed here. Rejections are checked through their
 * status code and the error JSON carried in the message.
 */
package cz.gov.sellalia.edokladymodule.module

import app.bridge.SellaliaPackage
import app.example.HostRule
import app.example.ReactHost
import app.keystore3.KeyLocalDataSource
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import standin.server.IssuerApi.Companion.MDL
import standin.server.IssuerApi.Companion.PID

/** The document jobs, through CitizenModule as JS calls them, against the stand-in issuer. */
@RunWith(RobolectricTestRunner::class)
class CitizenDocumentsTest {
    @get:Rule
    val rule = HostRule { listOf(SellaliaPackage()) }

    private lateinit var instanceId: String

    private fun citizen(method: String, vararg args: Any?) = rule.call("CitizenModule", method, *args)

    private fun wallet(method: String, vararg args: Any?) = rule.call("WalletRegistrationModule", method, *args)

    @Before
    fun registerTheWallet() {
        rule.setModuleConfig()
        // Each test starts from no citizen data: the wallet's clear wipes it.
        rule.registerWallet()
        // Kept for the server-side calls below, which take the wallet's instance id.
        instanceId = wallet("getInstanceId").value as String
    }

    /**
     * rule.credentials builds the JSON list text, one entry per type, each with the issuer's
     * credential URL.
     */
    private fun sync(vararg docTypes: String) = citizen("syncCredentials", rule.credentials(*docTypes))

    private fun credentials(): List<JsonObject> =
        Json.parseToJsonElement(citizen("getCredentials").value as String).jsonArray.map { it.jsonObject }

    // The issuer's 400 reaches JS as its status code, with the exception and the issuer's error code in the error JSON.
    private fun assertIssuerError(rejected: ReactHost.Settled, exception: String, apiCode: String) {
        // The message is passed first, so a failed check shows the whole error JSON.
        assertEquals(rejected.message, "400", rejected.code)
        val error = Json.parseToJsonElement(rejected.message!!).jsonObject
        assertEquals(exception, error["type"]!!.jsonPrimitive.content)
        assertEquals(apiCode, error["apiCode"]!!.jsonPrimitive.content)
    }

    /**
     * Each stored credential nests its document type at document.type.
     */
    private fun JsonObject.type() = this["document"]!!.jsonObject["type"]!!.jsonPrimitive.content

    @Test
    fun syncSupportedDocumentsStoresTheIssuersList() {
        val synced = citizen("syncSupportedDocuments")
        assertNull(synced.message, synced.code)
        // The sync resolves with no value; the list is visible only through getSupportedDocuments.
        assertNull(synced.value)
        val list = citizen("getSupportedDocuments").value as String
        assertTrue(list, MDL in list && PID in list)
    }

    @Test
    fun getSupportedDocumentsIsNullBeforeAnySync() {
        val got = citizen("getSupportedDocuments")
        assertNull(got.message, got.code)
        // Nothing stored yet resolves null, rather than an empty list or a rejection.
        assertNull(got.value)
    }

    @Test
    fun syncCredentialsStoresAnIssuedDocumentOfEachType() {
        val synced = sync(MDL, PID)
        assertNull(synced.message, synced.code)
        assertNull(synced.value)
        assertEquals(listOf(MDL, PID).sorted(), credentials().map { it.type() }.sorted())
    }

    @Test
    fun syncCredentialsRejectsAMalformedListAndStoresNothing() {
        // Unparseable list text rejects with 5000, and the stored list stays empty.
        assertEquals("5000", citizen("syncCredentials", "{bad").code)
        assertEquals(emptyList<JsonObject>(), credentials())
    }

    @Test
    fun getCredentialsGivesEachDocumentWithItsElements() {
        sync(MDL, PID)
        val all = credentials()
        assertEquals(2, all.size)
        // Both issued documents carry the same given_name element, so the same pair is expected in
        // each.
        all.forEach { assertTrue(it.toString(), "\"elementIdentifier\":\"given_name\",\"elementValue\":\"Jana\"" in it.toString()) }
    }

    @Test
    fun getCredentialGivesTheDocumentOfThatTypeWithItsValidity() {
        sync(MDL, PID)
        val got = citizen("getCredential", MDL)
        assertNull(got.message, got.code)
        val document = Json.parseToJsonElement(got.value as String).jsonObject
        assertEquals(MDL, document.type())
        // Elements are flattened to identifier-to-text pairs, so booleans and numbers are compared
        // as their JSON content, e.g. age_over_18 as "true".
        val elements = document["document"]!!.jsonObject["issuerSigned"]!!.jsonObject["namespaces"]!!.jsonObject["org.iso.18013.5.1"]!!.jsonArray
            .associate { it.jsonObject["elementIdentifier"]!!.jsonPrimitive.content to it.jsonObject["elementValue"]!!.jsonPrimitive.content }
        assertEquals("Nováková", elements["family_name"])
        assertEquals("true", elements["age_over_18"])
        assertEquals("34", elements["age_in_years"])
        val meta = document["meta"]!!.jsonObject
        // The validity bounds are compared as strings, so the check relies on their text sorting
        // the same way the dates do.
        assertTrue(meta.toString(), meta["validityFrom"]!!.jsonPrimitive.content < meta["validityTo"]!!.jsonPrimitive.content)
        // A type that was never synced resolves null, not a rejection.
        assertNull(citizen("getCredential", "org.example.unheld").value)
    }

    @Test
    fun removeCredentialDeletesOnlyThatDocument() {
        sync(MDL, PID)
        val removed = citizen("removeCredential", MDL)
        assertNull(removed.message, removed.code)
        assertNull(removed.value)
        // The removal resolves null and leaves the PID document in place.
        assertEquals(listOf(PID), credentials().map { it.type() })
        assertNull(citizen("getCredential", MDL).value)
    }

    @Test
    fun anUnknownTypeRejectsWithTheIssuersErrorAndRemovesNothingElse() {
        sync(MDL, PID)
        val rejected = sync("org.example.unknown")
        assertIssuerError(rejected, "CredentialIssuerDocumentNotFoundException", "document_not_found")
        // The failed sync of an unknown type leaves both held documents.
        assertEquals(listOf(MDL, PID).sorted(), credentials().map { it.type() }.sorted())
    }

    @Test
    fun aHeldDocumentTheIssuerNoLongerHasIsDeletedWithItsKey() {
        sync(MDL, PID)
        // The issuer drops MDL for this wallet, so the next MDL sync gets document_not_found;
        // unlike the unknown-type case, the held document of that type is then deleted.
        rule.server.issuerApi.withdraw(instanceId, MDL)
        val rejected = sync(MDL)
        assertIssuerError(rejected, "CredentialIssuerDocumentNotFoundException", "document_not_found")
        assertEquals(listOf(PID), credentials().map { it.type() })
        // The device key of that type went with the document; the other type's key stays.
        val deviceKeys = GlobalContext.get().get<KeyLocalDataSource>()
        runBlocking {
            assertNull(deviceKeys.getPrivateKey(MDL))
            assertNotNull(deviceKeys.getPrivateKey(PID))
        }
    }

    @Test
    fun anotherIssuerErrorRejectsWithItsOwnCodeAndKeepsTheDocuments() {
        sync(MDL, PID)
        // A wallet instance the backend deactivated is no user of the issuer any more: invalid_token.
        rule.server.walletRegistrationApi.deactivate(instanceId)
        val rejected = sync(MDL)
        assertIssuerError(rejected, "CredentialIssuerInvalidTokenException", "invalid_token")
        // Unlike document_not_found for a held type, invalid_token keeps every held document.
        assertEquals(listOf(MDL, PID).sorted(), credentials().map { it.type() }.sorted())
    }
}
