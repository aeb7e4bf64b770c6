package app.crypto2

import android.security.keystore.KeyGenParameterSpec

/**
 * Runs [block] with a StrongBox-backed builder.
 * If that throws, runs [block] again with StrongBox turned off.
 *
 * @param builder A KeyGenParameterSpec.Builder prepared with algorithm & properties.
 * @param block Suspending lambda that receives the builder and returns a result.
 */
suspend fun <T> withStrongBoxFallback(
    builder: KeyGenParameterSpec.Builder,
    block: suspend (KeyGenParameterSpec.Builder) -> T
): T {
    // The builder is changed in place; if the non-StrongBox call also throws, that exception
    // reaches the caller.
    return try {
        builder.setIsStrongBoxBacked(true)
        block(builder)
    } catch (e: Exception) {
        builder.setIsStrongBoxBacked(false)
        block(builder)
    }
}
