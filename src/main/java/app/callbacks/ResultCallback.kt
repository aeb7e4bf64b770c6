package app.callbacks

/**
 * One operation that suspends and returns its result untyped. Kotlin form of the decompiled Java
 * interface (explicit Continuation parameter), because PublicKeyProvider implements it with a
 * suspend fun.
 */
interface ResultCallback {
    suspend fun execute(): Any?
}
