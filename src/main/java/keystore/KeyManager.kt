package keystore

import java.security.KeyPair
import java.security.PrivateKey

/**
 * The key storage the app uses (SelectingKeyStorage picks a KeyOperations by the key params).
 * Unlike KeyOperations, findKeyData takes KeyParams and loadKeyPair is added. Was a Java interface
 * with explicit Continuation parameters; declared in Kotlin so suspend funs can implement it.
 */
interface KeyManager {
    suspend fun useKey(keyLocation: KeyLocation, keyParams: KeyParams, block: suspend (KeyPair) -> Unit)

    suspend fun deleteKeys(keyScope: DeleteKeyScope)

    suspend fun deleteKey(keyLocation: KeyLocation)

    suspend fun createKey(keyParams: KeyParams, block: suspend (KeyPair) -> KeyActionData): KeyActionData

    suspend fun findKeyData(keyLocation: KeyLocation, keyParams: KeyParams): PrivateKey?

    suspend fun loadKeyPair(keyLocation: KeyLocation, keyParams: KeyParams): KeyPair?
}
