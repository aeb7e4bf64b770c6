package app.bridge

import com.facebook.react.bridge.Promise
import cz.gov.sellalia.library.common.internal.core.model.exception.GeneralException

/**
 * The form the Kotlin modules call with the Result a facade hands back. Java can't read a
 * kotlin.Result (its members are -impl functions over the unboxed value), so the Result is opened
 * here and the Java bridge gets the value and the failure separately.
 */
fun <T> Promise.resolvePromise(result: Result<T>) {
    PromiseBridgeKt.resolvePromise(this, result.getOrNull(), result.exceptionOrNull())
}

/**
 * For a module method that decodes the JSON from JS before anything starts: a decoding error
 * rejects the promise, through the same error mapping, instead of escaping the bridge method.
 */
inline fun Promise.rejectingDecodingError(call: () -> Unit) {
    try {
        call()
    } catch (e: GeneralException.JsonDecoding) {
        resolvePromise(Result.failure<Unit>(e))
    }
}
