package keystore

import java.security.KeyPair

/**
 * One key storage (the Android keystore or the file-backed one). Was a Java interface with
 * explicit Continuation parameters; Kotlin implements it with suspend funs, so it is declared
 * here in Kotlin with the same members.
 */
interface KeyOperations {
    // Makes a new key pair at keyLocation, runs block with it, and keeps it only if block succeeds.
    suspend fun useKey(keyLocation: KeyLocation, keyParams: KeyParams, block: suspend (KeyPair) -> Unit)

    suspend fun deleteKeys(keyScope: DeleteKeyScope)

    suspend fun deleteKey(keyLocation: KeyLocation)

    // Makes a key pair; block says where it is stored (the KeyActionData's location).
    suspend fun createKey(keyParams: KeyParams, block: suspend (KeyPair) -> KeyActionData): KeyActionData

    suspend fun findKeyData(keyLocation: KeyLocation): KeyPair?
}
