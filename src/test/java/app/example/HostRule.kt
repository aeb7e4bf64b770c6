package app.example

import com.facebook.react.ReactPackage
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive
import org.junit.rules.ExternalResource
import org.koin.core.context.stopKoin
import standin.server.StandInServer

/** A test's host: the stand-in server, and React Native's part over the given packages. */
class HostRule(private val packages: () -> List<ReactPackage>) : ExternalResource() {
    lateinit var server: StandInServer
    lateinit var host: ReactHost
    val printed = mutableListOf<String>()

    override fun before() {
        server = StandInServer()
        host = ReactHost(packages()) { printed += it }
    }

    override fun after() {
        server.close()
        // ModuleInitializer starts Koin once per process, as on a device; each test is a fresh app start.
        stopKoin()
    }

    /** Calls a module's method as JS does, with plain values as its arguments. */
    fun call(module: String, method: String, vararg args: Any?): ReactHost.Settled =
        host.call(module, method, args.map { json(it) })

    private fun json(value: Any?): JsonElement = when (value) {
        is JsonElement -> value
        is Number -> JsonPrimitive(value)
        is Boolean -> JsonPrimitive(value)
        null -> kotlinx.serialization.json.JsonNull
        else -> JsonPrimitive(value.toString())
    }
}
