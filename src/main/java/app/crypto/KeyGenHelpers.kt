/*
 * These helpers configure Android Keystore builders to ask for StrongBox backing first and, if the
 * work throws, run it once more without StrongBox. When their Android12Check test is false, both
 * public helpers call the block directly with no retry.
 */
package app.crypto

import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProtection
import app.util.Android12Check
import java.security.interfaces.ECKey

/**
 * Runs [block] with StrongBox backing requested; if it throws, runs it again
 * with StrongBox backing turned off.
 */
suspend fun <T> generateKeyWithStrongBox(
    builder: KeyGenParameterSpec.Builder,
    block: suspend (KeyGenParameterSpec.Builder) -> T
): T = if (Android12Check.INSTANCE.isEnabled()) {
    runWithCleanupCore({ v -> setStrongBoxBacked(builder, v) }) {
        block(builder)
    }
} else {
    block(builder)
}

private fun setStrongBoxBacked(builder: KeyGenParameterSpec.Builder, value: Boolean) {
    builder.setIsStrongBoxBacked(value)
}

/**
 * Calls onCleanup(true) and runs block. On any Exception it calls onCleanup(false) and runs block
 * a second time, so a failure in the retry reaches the caller.
 */
private suspend fun <T> runWithCleanupCore(onCleanup: (Boolean) -> Unit, block: suspend () -> T): T {
    try {
        onCleanup(true)
        return block()
    }
    catch (_: Exception) {
        onCleanup(false)
        return block()
    }
}

/**
 * This is the bit length of the curve order, for example 256 for a P-256 key.
 */
fun ECKey.keySizeInBits(): Int = params.order.bitLength()

/**
 * Same StrongBox-first fallback as [generateKeyWithStrongBox], for key import protection.
 */
suspend fun <T> protectKeyWithStrongBox(
    builder: KeyProtection.Builder,
    block: suspend (KeyProtection.Builder) -> T
): T = if (Android12Check.INSTANCE.isSupported()) {
    runWithCleanupCore(
        onCleanup = { v -> setProtectionStrongBoxBacked(builder, v) }
    ) {
        block(builder)
    }
} else {
    block(builder)
}

private fun setProtectionStrongBoxBacked(builder: KeyProtection.Builder, value: Boolean) {
    builder.setIsStrongBoxBacked(value)
}
