package app.registration.repository

import values.HexString

/**
 * The request hash given to Play Integrity for a wallet registration (IntegrityHasher): it binds
 * the verdict to the NIA token and the registration proof.
 */
interface IntegrityHashGenerator {
    suspend fun computeHash(niaToken: String, nonce: String): HexString
}
