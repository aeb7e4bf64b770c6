/*
 * Hashes an NIA token joined with a nonce through SHA-256 and returns the digest as hex.
 */
package app.registration.repository

import app.crypto.Sha256Digester
import values.HexString

class IntegrityHasher(private val hashGenerator: Sha256Digester) : IntegrityHashGenerator {

    override suspend fun computeHash(niaToken: String, nonce: String): HexString {
        // Joined with no separator, then encoded as UTF-8 bytes.
        val payload = niaToken + nonce
        val rawHash = hashGenerator.digest(payload.toByteArray()).bytes
        return HexString(rawHash.toHexString())
    }
}
