package app.logging

import android.util.Log

/**
 * The module's one diagnostic log, written to logcat under a fixed tag. Callers reach the single
 * instance as `Logger.get()`, `Logger.instance`, `Logger.instance()`, `Logger.getInstance()` (Java
 * too) or the top-level `logger()`; all name the same object, so any of them may be used.
 */
object Logger {

    private const val TAG = "Sellalia"

    @JvmStatic
    fun get(): Logger = this

    @JvmStatic
    fun instance(): Logger = this

    @JvmStatic
    fun getInstance(): Logger = this

    // Renamed on the JVM so the property getter doesn't clash with getInstance() above.
    @get:JvmName("instanceProperty")
    val instance: Logger
        get() = this

    fun log(message: String) {
        Log.i(TAG, message)
    }

    /** Logs a caught failure with its stack trace, as the error capture does before reporting it. */
    fun log(throwable: Throwable) {
        Log.e(TAG, throwable.message ?: throwable.javaClass.name, throwable)
    }

    fun debug(message: String) {
        Log.d(TAG, message)
    }

    fun info(message: String) {
        Log.i(TAG, message)
    }

    fun i(message: String) {
        Log.i(TAG, message)
    }

    fun warn(message: String) {
        Log.w(TAG, message)
    }
}

/** Short form used by the key storage and BLE code. */
fun logger(): Logger = Logger
