package device.engagement

import app.crypto2.RsaKeyPair

/**
 * The registration key pair of the ElnoVan module in the device key store. The members are suspending,
 * since the key store is reached through a semaphore-guarded engine.
 */
interface SessionHandler {
    /** The stored registration key pair, or null when none is stored. */
    suspend fun handleDevice(): RsaKeyPair?

    /** Deletes every key of the module. */
    suspend fun handleEngagement()

    /** Creates a new registration key pair in place of the old one. */
    suspend fun handleReader(): RsaKeyPair

    /** Deletes the registration key pair. */
    suspend fun handleSession()
}
