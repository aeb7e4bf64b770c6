/*
 * Routes key operations between a keystore-backed storage and a secure-storage fallback. Creating,
 * using and loading keys go to one storage, chosen on each call from the key's purposes and a
 * platform feature check. Deletions go to both storages in turn. The private-key lookup reuses
 * loadKeyPair, so it makes the same choice.
 */
package keystore

import app.logging.logger
import app.util.FeatureCheck
import java.security.KeyPair
import java.security.PrivateKey

class SelectingKeyStorage(
    private val keyStoreKeyStorage: ExtendedKeyOperations,
    private val secureStorageKeyStorage: KeyOperationsV2,
    private val androidVersion: FeatureCheck
) : KeyManager {
    // Key agreement falls back to secure storage when the keystore can't do it
    private fun selectStorage(keyParams: KeyParams): KeyOperations {
        // Secure storage is chosen only for AGREE_KEY purposes when the feature check fails; any
        // other purposes, including none, use the keystore.
        return if (keyParams.keyPurposes.contains(KeyPurpose.AGREE_KEY) && !androidVersion.isSupported()) {
            logger().i("Selected secure storage key storage")
            secureStorageKeyStorage
        } else {
            logger().i("Selected keystore key storage")
            keyStoreKeyStorage
        }
    }

    private val keyStorages = listOf(keyStoreKeyStorage, secureStorageKeyStorage)

    override suspend fun useKey(keyLocation: KeyLocation, keyParams: KeyParams, usage: suspend (KeyPair) -> Unit) {
        selectStorage(keyParams).useKey(keyLocation, keyParams, usage)
    }

    override suspend fun deleteKeys(scope: DeleteKeyScope) {
        // With no key params the owning storage is unknown, so both are cleared, keystore first;
        // an exception from the first stops the loop before the second.
        keyStorages.forEach {
            it.deleteKeys(scope)
        }
    }

    override suspend fun deleteKey(keyLocation: KeyLocation) {
        keyStorages.forEach {
            it.deleteKey(keyLocation)
        }
    }

    override suspend fun createKey(keyParams: KeyParams, generate: suspend (KeyPair) -> KeyActionData): KeyActionData {
        val storage = selectStorage(keyParams)
        return storage.createKey(keyParams, generate)
    }

    override suspend fun findKeyData(keyLocation: KeyLocation, keyParams: KeyParams): PrivateKey? {
        return loadKeyPair(keyLocation, keyParams)?.private
    }

    override suspend fun loadKeyPair(keyLocation: KeyLocation, keyParams: KeyParams): KeyPair? {
        return selectStorage(keyParams).findKeyData(keyLocation)
    }
}
