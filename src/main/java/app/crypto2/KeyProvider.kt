/*
 * Creates a new random AES secret key on the injected io dispatcher and returns it wrapped in an
 * EphemeralPublicKey.
 */
package app.crypto2

import app.coroutines.AppDispatchers as DispatcherProvider
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import kotlinx.coroutines.withContext

/**
 * Generates AES keys of the requested size on the app dispatcher.
 */
class KeyProvider(private val appDispatchers: DispatcherProvider) {

    suspend fun generateAesKey(keySize: Int): EphemeralPublicKey = withContext(appDispatchers.io) {
        // init throws for sizes the AES provider rejects; 128, 192 and 256 bits are the usual
        // accepted sizes.
        val keyGen = KeyGenerator.getInstance("AES").apply { init(keySize) }
        val secretKey: SecretKey = keyGen.generateKey()

        return@withContext EphemeralPublicKey(secretKey)
    }
}
