/*
 * Persists elliptic-curve key pairs on SecureStorage as two files per key id, the private half
 * PKCS#8-encoded and the public half X.509-encoded, inside the KeyLocation's folder. Writes go
 * through storeKeyPair, and reads go through loadEncoded plus one decoder per half. findKeyData
 * rebuilds a KeyPair only when both halves load. useKey serialises work per location with a mutex
 * from SecondaryStoreHolder, while createKey takes no lock.
 */
package keystore

import app.filestore.FileEntry
import app.filestore.SecureStorage
import arrow.core.raise.option
import java.security.KeyFactory
import java.security.KeyPair
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.X509EncodedKeySpec
import kotlinx.coroutines.sync.withLock

/**
 * KeyOperationsV2 implementation that stores keys on SecureStorage.
 */
class SecureKeyStore(
    private val secureStorage: SecureStorage,
) : KeyOperationsV2 {
    /**
     * A new KeyFactory is requested on every load; the "BC" provider must be registered, otherwise
     * getInstance throws.
     */
    private fun keyFactory() = KeyFactory.getInstance("EC", "BC")

    /**
     * The name selector runs on a KeyFileName built from the key id, so one reader serves both
     * halves.
     */
    private suspend fun loadEncoded(
        keyLocation: KeyLocation,
        name: KeyFileName.() -> String,
    ): FileEntry? {
        val loc = KeyFileName(keyLocation.keyId).name()
        return secureStorage.readFile(loc, keyLocation.folder)
    }

    private suspend fun loadPrivateKey(keyLocation: KeyLocation) =
        loadEncoded(keyLocation, KeyFileName::privateName)?.let {
            keyFactory().generatePrivate(PKCS8EncodedKeySpec(it.bytes))
        }

    private suspend fun loadPublicKey(keyLocation: KeyLocation) =
        loadEncoded(keyLocation, KeyFileName::publicName)?.let {
            keyFactory().generatePublic(X509EncodedKeySpec(it.bytes))
        }

    private suspend fun storeKeyPair(keyPair: KeyPair, keyLocation: KeyLocation) {
        val loc = KeyFileName(keyLocation.keyId)
        secureStorage.writeAll(
            listOf(
                FileEntry(loc.privateName, keyPair.private.encoded),
                FileEntry(loc.publicName, keyPair.public.encoded),
            ),
            keyLocation.folder,
        )
    }

    override suspend fun useKey(
        keyLocation: KeyLocation,
        keyParams: KeyParams,
        function: suspend (KeyPair) -> Unit,
    ) {
        // Under the lock a fresh pair is generated and handed to the callback; it is stored only
        // after the callback returns, so a throwing callback leaves storage unchanged.
        SecondaryStoreHolder.getStore().mutexFor(keyLocation).withLock {
            val keyPair = EcKeyPairFactory.INSTANCE.generateKeyPair(keyParams.curveId)
            function.invoke(keyPair)
            storeKeyPair(keyPair, keyLocation)
        }
    }

    override suspend fun deleteKeys(scope: DeleteKeyScope) {
        // Acts on the scope's root folder and the folder name "keys", not on single key files.
        secureStorage.deleteNamedFolders(scope.relativeRootStorageFolder, "keys")
    }

    override suspend fun deleteKey(keyLocation: KeyLocation) {
        KeyFileName(keyLocation.keyId).run {
            listOf(privateName, publicName).forEach {
                secureStorage.deleteFile(it, keyLocation.folder)
            }
        }
    }

    override suspend fun createKey(
        keyParams: KeyParams,
        function: suspend (KeyPair) -> KeyActionData,
    ): KeyActionData {
        val keyPair = EcKeyPairFactory.INSTANCE.generateKeyPair(keyParams.curveId)
        return function.invoke(keyPair).also {
            // The storage location comes from the callback's result, so nothing is written until
            // the callback returns.
            storeKeyPair(keyPair, it.keyLocation)
        }
    }

    // Null when either half of the pair is missing from storage.
    override suspend fun findKeyData(keyLocation: KeyLocation): KeyPair? = option {
        KeyPair(
            ensureNotNull(loadPublicKey(keyLocation)),
            ensureNotNull(loadPrivateKey(keyLocation)),
        )
    }.getOrNull()
}
