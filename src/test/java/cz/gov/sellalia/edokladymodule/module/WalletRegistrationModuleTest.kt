/*
 * Robolectric tests that call WalletRegistrationModule by method name and check the settled
 * results and the registration server's state. Each test starts from config only. The register
 * helper mints a token for fixed names, registers, and reads the stored instance id back, because
 * register itself resolves null. Server rejections arrive as code 400, with a JSON message naming
 * the exception and the server's apiCode. Local failures such as a missing profile use code 9000.
 * Registration, authorization, status checks, unregister and clear are each checked on both sides:
 * the module's getters and the server's registration keys.
 */
package cz.gov.sellalia.edokladymodule.module

import app.bridge.SellaliaPackage
import app.example.HostRule
import app.example.ReactHost
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The WalletRegistrationModule jobs, as JS calls them, against the stand-in registration backend. */
@RunWith(RobolectricTestRunner::class)
class WalletRegistrationModuleTest {
    @get:Rule
    val rule = HostRule { listOf(SellaliaPackage()) }

    private fun wallet(method: String, vararg args: Any?) = rule.call("WalletRegistrationModule", method, *args)

    /**
     * Mints a token for these names; authorize later copies them into the stored profile.
     */
    private fun nia() = rule.server.walletRegistrationApi.niaToken("Jan", "Novák")

    @Before
    fun pointAtStandIn() {
        rule.setModuleConfig()
    }

    /** Registers the wallet and returns the instance id it stored. */
    private fun register(niaToken: String = nia(), instanceId: String? = null): String {
        // A null instanceId asks for a new instance; a non-null one asks the server to replace
        // that earlier instance.
        val registered = wallet("register", niaToken, instanceId)
        assertNull(registered.message, registered.code)
        // register resolves null, so the id is read back from storage instead.
        return wallet("getInstanceId").value as String
    }

    /**
     * Fails the test on any rejection, with its message as failure text; otherwise returns the
     * resolved value.
     */
    private fun ok(settled: ReactHost.Settled): Any? = settled.also { assertNull(it.message, it.code) }.value

    // The server's 400 {error} reaches JS as the status, with the registration exception and the server's code.
    private fun assertRegistrationError(rejected: ReactHost.Settled, exception: String, apiCode: String) {
        assertEquals(rejected.message, "400", rejected.code)
        // The rejection message is itself a JSON object, so it can be parsed for the two fields.
        val error = Json.parseToJsonElement(rejected.message!!).jsonObject
        assertEquals(exception, error["type"]!!.jsonPrimitive.content)
        assertEquals(apiCode, error["apiCode"]!!.jsonPrimitive.content)
    }

    @Test
    fun registerResolvesNullAndStoresTheInstanceTheServerIssued() {
        assertNull(ok(wallet("register", nia(), null)))
        val id = wallet("getInstanceId").value as String
        // The server keeps a registration key per live instance, so a non-null key shows the
        // stored id is active there.
        assertNotNull(rule.server.walletRegistrationApi.registrationKey(id))
    }

    @Test
    fun registerWithAnEarlierInstanceIdReplacesIt() {
        val nia = nia()
        val first = register(nia)
        val second = register(nia, first)
        // Reusing the same token with the first id yields a different id, and the server no longer
        // has a key for the first.
        assertNotEquals(first, second)
        assertNull(rule.server.walletRegistrationApi.registrationKey(first))
    }

    @Test
    fun registerWithAnEmptyTokenRejectsWithInvalidNiaToken() {
        // An empty token is rejected as 400, and the failed call leaves the wallet unregistered.
        assertRegistrationError(wallet("register", "", null), "RegistrationInvalidNiaTokenException", "invalid_nia_token")
        assertEquals(false, wallet("isRegistered").value)
    }

    @Test
    fun registerWithAnUnknownInstanceIdRejectsWithActiveInstanceNotFound() {
        assertRegistrationError(
            wallet("register", nia(), "no-such-instance"),
            "RegistrationActiveInstanceForUserNotFoundException",
            "active_instance_for_user_not_found",
        )
    }

    @Test
    fun registerBeyondTheServersLimitRejectsWithActiveInstanceLimitReached() {
        val nia = nia()
        // Three registrations with one token succeed, so the server allows three active instances
        // per user here; the fourth call is rejected.
        repeat(3) { register(nia) }
        assertRegistrationError(
            wallet("register", nia, null),
            "RegistrationActiveInstanceLimitReachedException",
            "active_instance_limit_reached",
        )
    }

    @Test
    fun getInstanceIdIsNullBeforeRegistration() {
        // With nothing stored, getInstanceId resolves null rather than rejecting.
        assertNull(ok(wallet("getInstanceId")))
    }

    @Test
    fun isRegisteredFollowsTheStoredInstance() {
        assertEquals(false, ok(wallet("isRegistered")))
        register()
        assertEquals(true, ok(wallet("isRegistered")))
    }

    @Test
    fun authorizeResolvesTheAccessTokenAndStoresTheProfile() {
        val nia = nia()
        val id = register(nia)
        // authorize takes the same token used to register and resolves a non-blank access token;
        // it also stores the profile that getProfile returns.
        val token = ok(wallet("authorize", nia)) as String
        assertTrue(token.isNotBlank())
        val profile = Json.parseToJsonElement(ok(wallet("getProfile")) as String).jsonObject
        assertEquals(id, profile["instanceId"]!!.jsonPrimitive.content)
        assertEquals("Jan", profile["givenName"]!!.jsonPrimitive.content)
        assertEquals("Novák", profile["familyName"]!!.jsonPrimitive.content)
    }

    @Test
    fun getProfileWithoutAnAuthorizationRejects() {
        register()
        val rejected = wallet("getProfile")
        // A missing profile is a rejection with code 9000, not a null value, and its message names
        // the missing profile.
        assertEquals("9000", rejected.code)
        assertTrue(rejected.message, "Citizen profile is missing" in rejected.message!!)
    }

    @Test
    fun checkStatusIsTrueForAnActiveInstanceAndFalseOnceDeactivated() {
        val id = register()
        assertEquals(true, ok(wallet("checkStatus")))
        // The backend deactivated the instance elsewhere: every state but ACTIVE reports false.
        rule.server.walletRegistrationApi.deactivate(id)
        assertEquals(false, ok(wallet("checkStatus")))
    }

    @Test
    fun checkStatusWithoutARegistrationIsFalse() {
        // With no stored instance the check resolves false rather than rejecting.
        assertEquals(false, ok(wallet("checkStatus")))
    }

    @Test
    fun unregisterEndsTheInstanceOnTheServerAndDeletesItLocally() {
        val id = register()
        assertNull(ok(wallet("unregister")))
        // unregister acts on both ends: the server drops the key, and the local getters then
        // report false and null.
        assertNull(rule.server.walletRegistrationApi.registrationKey(id))
        assertEquals(false, ok(wallet("isRegistered")))
        assertNull(ok(wallet("getInstanceId")))
    }

    @Test
    fun clearDeletesTheInstanceAndTheProfile() {
        val nia = nia()
        register(nia)
        ok(wallet("authorize", nia))
        // clear resolves null and removes the stored instance and profile alike, so getProfile
        // rejects again with 9000.
        assertNull(ok(wallet("clear")))
        assertEquals(false, ok(wallet("isRegistered")))
        assertEquals("9000", wallet("getProfile").code)
        // The wallet can register again afterwards.
        register(nia)
    }
}
