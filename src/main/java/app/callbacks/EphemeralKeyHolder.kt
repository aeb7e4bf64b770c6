/*
 * Asks the injected KeyProvider for an AES key, always requesting 256 bits.
 */
package app.callbacks

import app.crypto2.KeyProvider

class EphemeralKeyHolder(private val ephemeralKeyGenerator: KeyProvider) {

    suspend fun generateEphemeralKey() = ephemeralKeyGenerator.generateAesKey(256)

    companion object
}
