/*
 * Runs a suspend block for a React Native promise and resolves the promise with the result. On
 * failure it rejects the promise with a string error code and a JSON message, then reports the
 * error. A request ID is read only from a UuidProvider throwable.
 */
package sentry.react

import app.diagnostics.ErrorReporter
import app.json2.ErrorCodeProvider
import app.json2.UuidProvider
import com.facebook.react.bridge.Promise
import java.util.UUID
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

internal class SentryErrorReporter(private val sentryLogger: ErrorReporter) {

    /**
     * Any throwable that does not implement ErrorCodeProvider falls back to 9000.
     */
    private fun errorCodeOf(e: Throwable) = if (e is ErrorCodeProvider) e.errorCode else 9000

    private fun reportError(e: Throwable) {
        // Without a request ID, the report is sent with an empty tag map.
        sentryLogger.report(e, getRequestId(e)?.let { mapOf("customTag-requestId" to it.toString()) } ?: emptyMap())
    }

    private fun rejectPromise(promise: Promise, e: Throwable) {
        promise.reject(
            errorCodeOf(e).toString(),
            buildErrorMap(e).toString(),
            e
        )
    }

    /**
     * For example, a message "timeout" with no ID gives {"message":"timeout","requestId":null}.
     */
    private fun buildErrorMap(e: Throwable): JsonObject {
        return buildJsonObject {
            put("message", e.message)
            put("requestId", getRequestId(e)?.toString())
        }
    }

    internal fun getRequestId(throwable: Throwable): UUID? =
        (throwable as? UuidProvider)?.uuid

    suspend fun invokeAndResolve(promise: Promise, block: suspend () -> Any?) {
        try {
            // Unit results are resolved as null
            promise.resolve(block().takeUnless { it is Unit })
        } catch (e: Throwable) {
            // Rethrows when the coroutine was cancelled instead of reporting it
            coroutineContext.ensureActive()
            // Rejecting before reporting means JS is settled even if reporting throws.
            rejectPromise(promise, e)
            reportError(e)
        }
    }

    companion object
}
