package app.example

import app.branelio.LocationEnablerPackage
import app.bridge.SellaliaPackage
import app.netinfo.NetInfoPackage
import com.elnovan.ElnoVanPackage
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.server.StandInServer
import java.io.File

/**
 * The program's start: React Native's part, played under Robolectric. Run it with a script:
 * `mvn test -Dtest=ReactHostExample -Dscript=examples/start.txt` (see README).
 */
@RunWith(RobolectricTestRunner::class)
class ReactHostExample {
    @Test
    fun run() {
        val script = File(System.getProperty("script") ?: "examples/start.txt").readLines()
        StandInServer().use { server ->
            val values = mapOf(
                "server" to server.url,
                "niaPublicKey" to server.niaMobileApi.publicKey,
            )
            val packages = listOf(SellaliaPackage(), NetInfoPackage(), LocationEnablerPackage(), ElnoVanPackage())
            ReactHost(packages).run(script, values, server)
        }
    }
}
