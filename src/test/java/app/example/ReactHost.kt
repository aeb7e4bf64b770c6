package app.example

import android.app.Activity
import android.content.Intent
import android.net.Uri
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
import android.bluetooth.BluetoothManager
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import java.awt.Color
import java.awt.image.BufferedImage
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.robolectric.Robolectric
import stubs.integrity.integrityStandInModule
import java.io.ByteArrayInputStream
import java.util.Base64
import javax.imageio.ImageIO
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
        // The device's part: its key store provider, and Bluetooth switched on.
        AndroidKeyStoreStandIn.install()
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(BluetoothManager::class.java)!!.adapter).setEnabled(true)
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

    init {
        // A device app binds the real Play Integrity client; here its stand-in, once a package has started Koin.
        if (GlobalContext.getOrNull() != null) loadKoinModules(integrityStandInModule)
    }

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
     * Runs a script, one step a line (`#` starts a comment):
     * - `Module.method(json, ...)` calls a module as JS does; `name = Module.method(...)` also keeps the resolved
     *   value as `${name}` for later lines;
     * - `server.x.y(args)` calls the stand-in server's own method (the host's part of a try: a token, a
     *   deactivation), `name = server...` keeps its result;
     * - `name = qr(${png})` reads the base64 PNG of a QR code as a camera would;
     * - `shared` prints the intent that a module started from the activity, `activityResult CODE` hands the
     *   activity's result back to React Native, `sleep MS` waits for late events.
     * `${name}` stands for a value that the host or an earlier line set.
     */
    fun run(script: List<String>, values: Map<String, String> = emptyMap(), server: Any? = null) {
        val known = values.toMutableMap()
        for (raw in script) {
            val line = known.entries.fold(raw.trim()) { text, (name, value) -> text.replace("\${$name}", value) }
            if (line.isEmpty() || line.startsWith("#")) continue
            val named = Regex("^(\\w+) = (.*)$").find(line)
            val step = named?.groupValues?.get(2) ?: line
            out("> $line")
            val result = runCatching { runStep(step, server) }.getOrElse {
                Settled(null, "HOST_ERROR", ((it as? java.lang.reflect.InvocationTargetException)?.targetException ?: it).toString())
            }
            if (step.startsWith("sleep ") || step == "shared" || step.startsWith("activityResult ")) continue
            out(if (result.code == null) "  resolve: ${show(result.value)}" else "  reject: ${result.code} ${result.message}")
            // Kept on one line: a base64 value (a QR code's PNG) comes with line breaks that a later step can't hold.
            if (named != null && result.code == null) known[named.groupValues[1]] = result.value.toString().replace("\n", "")
        }
    }

    private fun runStep(step: String, server: Any?): Settled {
        when {
            step.startsWith("sleep ") -> {
                val until = System.currentTimeMillis() + step.removePrefix("sleep ").trim().toLong()
                while (System.currentTimeMillis() < until) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
                return Settled(null)
            }
            step == "shared" -> {
                val started = shadowOf(activity).nextStartedActivityForResult
                val send = started?.intent?.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)
                out("  started: ${started?.intent?.action} of ${send?.action} ${send?.type} " +
                    "${send?.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)} (request ${started?.requestCode})")
                return Settled(started)
            }
            step.startsWith("activityResult ") -> {
                context.onActivityResult(activity, step.removePrefix("activityResult ").trim().toInt(), Activity.RESULT_OK, null)
                shadowOf(Looper.getMainLooper()).idle()
                return Settled(null)
            }
        }
        val open = step.indexOf('(')
        val args = Json.parseToJsonElement("[" + step.substring(open + 1, step.lastIndexOf(')')) + "]") as JsonArray
        val path = step.substring(0, open).split('.')
        return when {
            path == listOf("qr") -> Settled(scan((args[0] as JsonPrimitive).content))
            path[0] == "server" -> Settled(callServer(checkNotNull(server) { "no stand-in server" }, path.drop(1), args))
            else -> call(path[0], path[1], args)
        }
    }

    /** Walks the server's properties to the named method and calls it with the arguments as strings. */
    private fun callServer(server: Any, path: List<String>, args: JsonArray): Any? {
        val target = path.dropLast(1).fold(server) { obj, name ->
            obj.javaClass.getMethod("get" + name.replaceFirstChar(Char::uppercase)).invoke(obj)
        }
        val method = target.javaClass.methods.first { it.name == path.last() && it.parameterCount == args.size }
        return method.invoke(target, *args.map { (it as JsonPrimitive).content }.toTypedArray())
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

    companion object {
        /** The image of a base64 PNG, as a module resolves it. */
        fun image(base64Png: String): BufferedImage = ImageIO.read(ByteArrayInputStream(Base64.getMimeDecoder().decode(base64Png)))

        /** Reads a QR code's base64 PNG as a camera would, with the white margin of a screen around it. */
        fun scan(base64Png: String): String {
            val code = image(base64Png)
            val screen = BufferedImage(code.width + 80, code.height + 80, BufferedImage.TYPE_INT_RGB)
            screen.createGraphics().apply {
                color = Color.WHITE
                fillRect(0, 0, screen.width, screen.height)
                drawImage(code, 40, 40, null)
                dispose()
            }
            val pixels = IntArray(screen.width * screen.height)
            screen.getRGB(0, 0, screen.width, screen.height, pixels, 0, screen.width)
            val bitmap = BinaryBitmap(HybridBinarizer(RGBLuminanceSource(screen.width, screen.height, pixels)))
            return QRCodeReader().decode(bitmap, mapOf(DecodeHintType.TRY_HARDER to true)).text
        }
    }
}
