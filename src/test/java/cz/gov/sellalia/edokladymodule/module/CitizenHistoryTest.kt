/*
 * Tests the proving-history jobs by calling CitizenModule through the host rule the way JS does,
 * and reads each result's code, message and value. Set adds an entry, get returns every entry as a
 * JSON array of strings, and clear empties the history. Each test starts from an empty history.
 * The last test shows that WalletRegistrationModule's clear also wipes the history.
 */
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

/** The proving-history jobs, through CitizenModule as JS calls them. */
@RunWith(RobolectricTestRunner::class)
class CitizenHistoryTest {
    /**
     * The rule hosts the app with only SellaliaPackage, and every bridge call in the tests goes
     * through it.
     */
    @get:Rule
    val rule = HostRule { listOf(SellaliaPackage()) }

    /**
     * A null code on the result means the call resolved. A non-null code is the rejection code,
     * and message holds its text.
     */
    private fun call(method: String, vararg args: Any?) = rule.call("CitizenModule", method, *args)

    /**
     * A failed clear stops the test here, before any of its own steps run.
     */
    @Before
    fun startEmpty() {
        // Each test starts from no history.
        assertNull(call("clearHistoryProvingLog").code)
    }

    @Test
    fun setHistoryProvingLogStoresTheEntry() {
        // Set stores the argument as a single opaque string. Get then returns it as one escaped
        // element of the array, not as a nested object.
        val set = call("setHistoryProvingLog", """{"verifier":"Stand-in Office","at":"2026-12-15T10:00:00Z"}""")
        assertNull(set.message, set.code)
        assertNull(set.value)
        assertEquals("""["{\"verifier\":\"Stand-in Office\",\"at\":\"2026-12-15T10:00:00Z\"}"]""", call("getHistoryProvingLog").value)
    }

    @Test
    fun getHistoryProvingLogGivesTheEntriesInTheOrderTheyWereSet() {
        // An empty history gives the string "[]", not null.
        assertEquals("[]", call("getHistoryProvingLog").value)
        call("setHistoryProvingLog", "first")
        call("setHistoryProvingLog", "second")
        val got = call("getHistoryProvingLog")
        assertNull(got.message, got.code)
        assertEquals("""["first","second"]""", got.value)
    }

    @Test
    fun clearHistoryProvingLogRemovesEveryEntry() {
        call("setHistoryProvingLog", "first")
        call("setHistoryProvingLog", "second")
        val cleared = call("clearHistoryProvingLog")
        assertNull(cleared.message, cleared.code)
        assertNull(cleared.value)
        assertEquals("[]", call("getHistoryProvingLog").value)
    }

    @Test
    fun theWalletsClearTakesTheHistoryWithTheRestOfTheCitizensData() {
        call("setHistoryProvingLog", "first")
        // This calls a different module, so the history is tied to the wallet's clear and not only
        // to CitizenModule's own clear.
        val cleared = rule.call("WalletRegistrationModule", "clear")
        assertNull(cleared.message, cleared.code)
        assertEquals("[]", call("getHistoryProvingLog").value)
    }
}
