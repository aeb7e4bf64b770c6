package app.bridge

import com.facebook.react.bridge.Promise

/**
 * The form the Kotlin modules call with the Result a facade hands back. Java can't read a
 * kotlin.Result (its members are -impl functions over the unboxed value), so the Result is opened
 * here and the Java bridge gets the value and the failure separately.
 */
fun <T> Promise.resolvePromise(result: Result<T>) {
    PromiseBridgeKt.resolvePromise(this, result.getOrNull(), result.exceptionOrNull())
}
