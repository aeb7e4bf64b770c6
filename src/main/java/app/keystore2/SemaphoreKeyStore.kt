/*
 * Runs every Android key store operation here (entry read, write and delete, and alias lookup) one
 * at a time under a shared coroutine semaphore. An inner KeysetStore loader supplies the KeyStore,
 * and its loadKeyset takes the same semaphore while opening the provider. Each public method first
 * obtains that store, then runs its single call inside withSynchronizedKeyStore.
 */
package app.keystore2

import security.keyset.KeysetStore
import java.security.KeyStore
import java.util.Enumeration
import kotlinx.coroutines.sync.Semaphore

class SemaphoreKeyStore(
    private val keyStoreSemaphore: Semaphore,
) : KeyStoreEngine {
    private val loader = KeyStoreLoader()

    private inner class KeyStoreLoader : KeysetStore<KeyStore>() {
        override suspend fun loadKeyset(): KeyStore {
            keyStoreSemaphore.acquire()
            try {
                val keyStore = KeyStore.getInstance("AndroidKeyStore")
                // A null parameter loads the provider with no input stream or password.
                keyStore.load(null)
                return keyStore
            } finally {
                keyStoreSemaphore.release()
            }
        }
    }

    // Gets the loaded key store, then runs the block while holding the semaphore.
    private suspend fun <T> withSynchronizedKeyStore(block: suspend (KeyStore) -> T): T {
        // The store is fetched before acquiring because loadKeyset takes the same non-reentrant
        // semaphore; acquiring first could leave a single-permit semaphore waiting on itself.
        val keyStore = loader.get()
        keyStoreSemaphore.acquire()
        try {
            return block(keyStore)
        } finally {
            // Releasing in finally keeps the permit from leaking when the key store call throws or
            // the coroutine is cancelled.
            keyStoreSemaphore.release()
        }
    }

    override suspend fun getEntry(
        alias: String,
        protectionParams: KeyStore.ProtectionParameter?,
    ): KeyStore.Entry? = withSynchronizedKeyStore {
        return@withSynchronizedKeyStore it.getEntry(alias, protectionParams)
    }

    override suspend fun setEntry(
        alias: String,
        entry: KeyStore.Entry,
        protParameter: KeyStore.ProtectionParameter,
    ) = withSynchronizedKeyStore {
        it.setEntry(alias, entry, protParameter)
    }

    override suspend fun deleteEntry(alias: String) = withSynchronizedKeyStore {
        it.deleteEntry(alias)
    }

    override suspend fun containsAlias(alias: String): Boolean = withSynchronizedKeyStore {
        return@withSynchronizedKeyStore it.containsAlias(alias)
    }

    override suspend fun getAliases(): Enumeration<String> = withSynchronizedKeyStore {
        return@withSynchronizedKeyStore it.aliases()
    }
}
