package app.keystore2

import java.security.KeyStore
import java.util.Enumeration
import kotlinx.coroutines.sync.Semaphore

/**
 * Suspending access to the AndroidKeyStore. Kotlin form of the decompiled interface, because
 * SemaphoreKeyStore implements it with suspend functions.
 */
interface KeyStoreEngine {
    suspend fun getEntry(keyAlias: String, protectionParameter: KeyStore.ProtectionParameter?): KeyStore.Entry?

    suspend fun setEntry(keyAlias: String, entry: KeyStore.Entry, protectionParameter: KeyStore.ProtectionParameter)

    suspend fun deleteEntry(keyAlias: String)

    suspend fun containsAlias(keyAlias: String): Boolean

    suspend fun getAliases(): Enumeration<String>

    /**
     * FACTORY points at this singleton, so callers never construct it.
     */
    class KeyStoreEngineFactory private constructor() {
        /**
         * Returns a new store per call; stores given the same keyStoreSemaphore, such as the
         * default SemaphoreGuard.INSTANCE, share it.
         */
        @JvmOverloads
        fun create(keyStoreSemaphore: Semaphore = SemaphoreGuard.INSTANCE): KeyStoreEngine =
            SemaphoreKeyStore(keyStoreSemaphore)

        companion object {
            @JvmField
            val INSTANCE = KeyStoreEngineFactory()
        }
    }

    companion object {
        @JvmField
        val FACTORY: KeyStoreEngineFactory = KeyStoreEngineFactory.INSTANCE
    }
}
