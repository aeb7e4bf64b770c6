/*
 * Drives the ElnoVan module as JS would, through HostRule against the rule's local server. Before
 * each test, setConfig points the module at that server's URL and public key, and clear drops any
 * registration, so every test starts unregistered. Effects are read back through isRegistered, and
 * rejections through their string codes.
 */
package com.elnovan

import app.example.HostRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.server.NiaMobileApi

@RunWith(RobolectricTestRunner::class)
class ElnoVanModuleTest {
    @get:Rule
    val rule = HostRule { listOf(ElnoVanPackage()) }

    private fun call(method: String, vararg args: Any?) = rule.call("ElnoVan", method, *args)

    @Before
    fun pointAtStandIn() {
        val config = """{"realm":"standin","environment":"test","url":"${rule.server.url}","publicKey":"${rule.server.niaMobileApi.publicKey}"}"""
        assertNull(call("setConfig", config).code)
        call("clear")
    }

    @Test
    fun setConfigRejectsAConfigWithoutARealm() {
        // A config without a realm rejects with 9000, the same code that login gives before
        // register.
        assertEquals("9000", call("setConfig", """{"environment":"test"}""").code)
    }

    @Test
    fun registerStoresTheRegistration() {
        assertEquals(false, call("isRegistered").value)
        val registered = call("register", "nia-access-token")
        assertNull(registered.message, registered.code)
        assertEquals(true, call("isRegistered").value)
    }

    @Test
    fun loginReturnsATokenTheServerIssued() {
        call("register", "nia-access-token")
        val token = call("login")
        assertNull(token.message, token.code)
        // The token must be one the server recorded as issued, not merely any non-empty string.
        assertTrue(token.value as String in rule.server.niaMobileApi.issuedTokens)
    }

    @Test
    fun clearForgetsTheRegistration() {
        call("register", "nia-access-token")
        assertNull(call("clear").code)
        assertEquals(false, call("isRegistered").value)
    }

    @Test
    fun loginBeforeRegisterRejectsWithTheUnexpectedErrorCode() {
        assertEquals("9000", call("login").code)
    }

    @Test
    fun registerWithABlankTokenRejectsWithTheServersErrorAndKeepsNothing() {
        val rejected = call("register", " ")
        // The rejection code is the server's invalid-token constant as text, and nothing is
        // registered afterwards.
        assertEquals(NiaMobileApi.INVALID_TOKEN.toString(), rejected.code)
        assertEquals(false, call("isRegistered").value)
    }
}
