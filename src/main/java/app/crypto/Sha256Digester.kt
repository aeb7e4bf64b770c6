/*
 * Computes SHA-256 with the BC provider on the io dispatcher, creating a new MessageDigest for
 * each call so calls share no state.
 */
package app.crypto

import app.coroutines.AppDispatchers
import values.ByteArrayWrapper
import java.security.MessageDigest
import kotlinx.coroutines.withContext

class Sha256Digester(private val dispatchers: AppDispatchers) {
    suspend fun digest(bytes: ByteArray): ByteArrayWrapper = withContext(dispatchers.io) {
        ByteArrayWrapper(MessageDigest.getInstance("SHA-256", "BC").digest(bytes))
    }
}
