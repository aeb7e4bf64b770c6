package app.keystore3

import deviceauth.DeviceKeyPair
import deviceauth.PrivateKeyHolder

/**
 * Each method can suspend. Kotlin form of the decompiled interface, because KeyStoreRepository
 * implements it with suspend functions.
 */
interface KeyStore {

    suspend fun getPrivateKey(key: String): PrivateKeyHolder?

    suspend fun deleteKey(key: String)

    suspend fun updateKey(key: String, function2: suspend (DeviceKeyPair) -> Unit)

}
