package app.example

import android.app.Activity
import android.os.Looper
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.JavaOnlyArray
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.JavaScriptModule
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.WritableMap
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.doubleOrNull
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.keystore.AndroidKeyStoreStandIn
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * Plays React Native's part for the project's ReactPackages on Robolectric's application: it creates the
 * native modules, calls their @ReactMethods with a Promise as JS would, and records what each promise
 * settles with and every event that a module emits through RCTDeviceEventEmitter.
 */
class ReactHost(packages: List<ReactPackage>, private val out: (String) -> Unit = ::println) {
    init {
        // The device's part: its key store provider.
        AndroidKeyStoreStandIn.install()
    }

    /** One settled promise: `code` is null on resolve. */
    data class Settled(val value: Any?, val code: String? = null, val message: String? = null)

    val events = mutableListOf<Pair<String, Any?>>()

    val context: ReactApplicationContext = object : ReactApplicationContext(RuntimeEnvironment.getApplication()) {
        // React Native hands modules a JS proxy; here every call on it (emit) is recorded and printed.
        @Suppress("UNCHECKED_CAST")
        override fun <T : JavaScriptModule> getJSModule(jsInterface: Class<T>): T =
            Proxy.newProxyInstance(jsInterface.classLoader, arrayOf(jsInterface)) { _, method, args ->
                if (method.declaringClass == Any::class.java) return@newProxyInstance null
                val name = args?.getOrNull(0)?.toString() ?: method.name
                val payload = args?.getOrNull(1)
                synchronized(events) { events += name to payload }
                out("  event $name: ${show(payload)}")
                null
            } as T
    }

    val modules: Map<String, NativeModule> =
        packages.flatMap { it.createNativeModules(context) }.associateBy { it.name }

    /** The host app's activity, resumed as React Native's current activity. */
    val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        .also { context.onHostResume(it) }

    /** Calls `Module.method` with JSON arguments and waits for its promise (methods without one return at once). */
    fun call(module: String, method: String, args: List<JsonElement>, timeoutSeconds: Long = 30): Settled {
        val target = modules[module] ?: error("no module $module (have ${modules.keys})")
        val m: Method = target.javaClass.methods.firstOrNull {
            it.name == method && it.isAnnotationPresent(ReactMethod::class.java)
        } ?: error("no @ReactMethod $module.$method")
        val latch = CountDownLatch(1)
        var settled: Settled? = null
        val promise = HostPromise { settled = it; latch.countDown() }
        val params = m.parameterTypes
        val values = params.mapIndexed { i, type ->
            if (type == Promise::class.java) promise else toJava(args.getOrElse(i) { JsonNull }, type)
        }
        m.invoke(target, *values.toTypedArray())
        if (Promise::class.java !in params) return Settled(null)
        val deadline = System.currentTimeMillis() + timeoutSeconds * 1000
        while (!latch.await(20, TimeUnit.MILLISECONDS)) {
            shadowOf(Looper.getMainLooper()).idle()
            if (System.currentTimeMillis() > deadline) return Settled(null, "TIMEOUT", "no answer in ${timeoutSeconds}s")
        }
        return settled!!
    }

    /**
     * Runs a script: one call a line, `Module.method(json, ...)`; `sleep MS` waits for late events; `#` comments.
     * `${name}` stands for the host's value of that name (the stand-in server's URL, say).
     */
    fun run(script: List<String>, values: Map<String, String> = emptyMap()) {
        for (raw in script) {
            val line = values.entries.fold(raw.trim()) { text, (name, value) -> text.replace("\${$name}", value) }
            if (line.isEmpty() || line.startsWith("#")) continue
            if (line.startsWith("sleep ")) {
                val until = System.currentTimeMillis() + line.removePrefix("sleep ").trim().toLong()
                while (System.currentTimeMillis() < until) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
                continue
            }
            val open = line.indexOf('(')
            val (module, method) = line.substring(0, open).split('.', limit = 2)
            val args = Json.parseToJsonElement("[" + line.substring(open + 1, line.lastIndexOf(')')) + "]") as JsonArray
            out("> $line")
            val result = runCatching { call(module, method, args) }.getOrElse {
                Settled(null, "HOST_ERROR", ((it as? java.lang.reflect.InvocationTargetException)?.targetException ?: it).toString())
            }
            out(if (result.code == null) "  resolve: ${show(result.value)}" else "  reject: ${result.code} ${result.message}")
        }
    }

    private fun toJava(json: JsonElement, type: Class<*>): Any? = when {
        json is JsonNull -> null
        json is JsonObject -> JavaOnlyMap.from(json.mapValues { plain(it.value) })
        json is JsonArray -> JavaOnlyArray.from(json.map { plain(it) })
        type == String::class.java -> (json as JsonPrimitive).content
        type == Boolean::class.javaPrimitiveType || type == Boolean::class.javaObjectType -> (json as JsonPrimitive).booleanOrNull
        type == Int::class.javaPrimitiveType || type == Int::class.javaObjectType -> (json as JsonPrimitive).doubleOrNull?.toInt()
        type == Double::class.javaPrimitiveType || type == Double::class.javaObjectType -> (json as JsonPrimitive).doubleOrNull
        else -> (json as JsonPrimitive).content
    }

    private fun plain(json: JsonElement): Any? = when (json) {
        is JsonNull -> null
        is JsonObject -> JavaOnlyMap.from(json.mapValues { plain(it.value) })
        is JsonArray -> JavaOnlyArray.from(json.map { plain(it) })
        is JsonPrimitive -> if (json.isString) json.content else json.booleanOrNull ?: json.doubleOrNull
    }

    private fun show(value: Any?): String = when (value) {
        is WritableMap -> value.toHashMap().toString()
        else -> value.toString()
    }

    /** The Promise that JS would get: the first resolve or reject settles it. */
    private class HostPromise(private val done: (Settled) -> Unit) : Promise {
        override fun resolve(value: Any?) = done(Settled(value))
        override fun reject(code: String?, message: String?) = done(Settled(null, code ?: "null", message))
        override fun reject(code: String?, throwable: Throwable?) = done(Settled(null, code ?: "null", throwable?.message))
        override fun reject(code: String?, message: String?, throwable: Throwable?) = done(Settled(null, code ?: "null", message))
        override fun reject(throwable: Throwable) = done(Settled(null, "null", throwable.toString()))
        override fun reject(throwable: Throwable, userInfo: WritableMap) = reject(throwable)
        override fun reject(code: String, userInfo: WritableMap) = done(Settled(null, code, userInfo.toHashMap().toString()))
        override fun reject(code: String?, throwable: Throwable?, userInfo: WritableMap?) = reject(code, throwable)
        override fun reject(code: String?, message: String?, userInfo: WritableMap) = reject(code, message)
        override fun reject(code: String?, message: String?, throwable: Throwable?, userInfo: WritableMap?) = reject(code, message)
        @Deprecated("JS's old form") override fun reject(message: String) = done(Settled(null, "null", message))
    }
}
