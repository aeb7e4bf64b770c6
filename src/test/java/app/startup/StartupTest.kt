package app.startup

import app.bridge.SellaliaPackage
import app.example.ReactHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

/** The start: SellaliaPackage starts Koin once, hands React Native five modules, and a failed job rejects with its code. */
@RunWith(RobolectricTestRunner::class)
class StartupTest {
    private lateinit var host: ReactHost

    @Before
    fun start() {
        // A Koin left by an earlier test would make this start a no-op.
        stopKoin()
        host = ReactHost(listOf(SellaliaPackage())) {}
    }

    @After
    fun stop() = stopKoin()

    @Test
    fun createNativeModulesStartsKoinOnceAndReturnsTheFiveModules() {
        assertEquals(
            setOf("CommonModule", "CitizenModule", "ReaderModule", "VerifierRegistrationModule", "WalletRegistrationModule"),
            host.modules.keys,
        )
        val koin = GlobalContext.get()
        // A reload of the JS bundle calls createNativeModules again.
        val again = SellaliaPackage().createNativeModules(host.context)
        assertEquals(5, again.size)
        assertSame(koin, GlobalContext.get())
    }

    @Test
    fun aFailingJobRejectsWithItsMappedCode() {
        val rejected = host.call("CommonModule", "setModuleConfig", listOf(kotlinx.serialization.json.JsonPrimitive("not json")))
        // GeneralException.JsonDecoding carries 5000; the message is the error data JS parses.
        assertEquals("5000", rejected.code)
        assertTrue(rejected.message, "\"code\":5000" in rejected.message!! && "\"type\":\"JsonDecoding\"" in rejected.message!!)
    }

    @Test
    fun aJobThatSucceedsResolvesUnitAsNull() {
        val s = "http://127.0.0.1:1"
        val config = """{"credentialsUrl":"$s","authorizationUrl":"$s","registrationTouchPointUrl":"$s","trustedListUrl":"$s","webReaderUrl":"$s","sentryDsn":"","env":"development"}"""
        val resolved = host.call("CommonModule", "setModuleConfig", listOf(kotlinx.serialization.json.JsonPrimitive(config)))
        assertNull(resolved.message, resolved.code)
        assertNull(resolved.value)
    }
}
