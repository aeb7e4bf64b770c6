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

/** The wallet-reader certificate jobs of ReaderModule against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class WalletReaderCertificateTest {
    @get:Rule
    val rule = HostRule { listOf(SellaliaPackage()) }

    private fun reader(method: String) = rule.call("ReaderModule", method)

    @Before
    fun pointAtStandIn() {
        rule.setModuleConfig()
        // The device has no Google Play: the host binds the Play Integrity stand-in.
        // The app's storage outlives a test (one process, one Koin): start without a registered wallet.
        rule.call("WalletRegistrationModule", "clear")
    }

    @Test
    fun hasWalletReaderCertificateIsFalseWithoutAWallet() {
        assertEquals(false, reader("hasWalletReaderCertificate").value)
    }

    @Test
    fun issueWalletReaderCertificateStoresACertificateForTheRegisteredWallet() {
        rule.registerWallet()
        assertEquals(false, reader("hasWalletReaderCertificate").value)
        val issued = reader("issueWalletReaderCertificate")
        assertNull(issued.message, issued.code)
        assertEquals(true, reader("hasWalletReaderCertificate").value)
    }

    @Test
    fun clearWalletReaderCertificateRemovesTheStoredCertificate() {
        rule.registerWallet()
        reader("issueWalletReaderCertificate")
        assertNull(reader("clearWalletReaderCertificate").code)
        assertEquals(false, reader("hasWalletReaderCertificate").value)
    }

    @Test
    fun unregisterWalletReaderRegistrationRemovesTheCertificateAndKey() {
        rule.registerWallet()
        reader("issueWalletReaderCertificate")
        assertNull(reader("unregisterWalletReaderRegistration").code)
        assertEquals(false, reader("hasWalletReaderCertificate").value)
        // The wallet registration itself stays: a new reader certificate can be issued.
        assertNull(reader("issueWalletReaderCertificate").code)
    }

    @Test
    fun issueWalletReaderCertificateWithoutARegisteredWalletRejects() {
        val rejected = reader("issueWalletReaderCertificate")
        assertEquals("9000", rejected.code)
        assertEquals(false, reader("hasWalletReaderCertificate").value)
    }

}
