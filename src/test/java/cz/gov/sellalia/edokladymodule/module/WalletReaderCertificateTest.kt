package cz.gov.sellalia.edokladymodule.module

import app.bridge.SellaliaPackage
import app.example.HostRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The wallet-reader certificate jobs of ReaderModule (issue 14) against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class WalletReaderCertificateTest {
    @get:Rule
    val rule = HostRule { listOf(SellaliaPackage()) }

    private fun reader(method: String) = rule.call("ReaderModule", method)

    @Before
    fun pointAtStandIn() {
        val s = rule.server.url
        val config = """{"credentialsUrl":"$s","authorizationUrl":"$s","registrationTouchPointUrl":"$s","trustedListUrl":"$s","webReaderUrl":"$s","sentryDsn":"","env":"development"}"""
        assertNull(rule.call("CommonModule", "setModuleConfig", config).code)
        // The app's storage outlives a test (one process, one Koin): start without a registered wallet.
        rule.call("WalletRegistrationModule", "clear")
    }

    @Test
    fun hasWalletReaderCertificateIsFalseWithoutAWallet() {
        assertEquals(false, reader("hasWalletReaderCertificate").value)
    }

    @Test
    fun issueWalletReaderCertificateWithoutARegisteredWalletRejects() {
        val rejected = reader("issueWalletReaderCertificate")
        assertEquals("9000", rejected.code)
        assertEquals(false, reader("hasWalletReaderCertificate").value)
    }

    @Test
    fun clearWalletReaderCertificateResolvesNull() {
        val cleared = reader("clearWalletReaderCertificate")
        assertNull(cleared.message, cleared.code)
        assertNull(cleared.value)
    }

    @Test
    fun unregisterWalletReaderRegistrationResolvesNull() {
        val unregistered = reader("unregisterWalletReaderRegistration")
        assertNull(unregistered.message, unregistered.code)
        assertNull(unregistered.value)
    }
}
