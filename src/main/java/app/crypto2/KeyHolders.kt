package app.crypto2

import java.security.PrivateKey
import java.security.PublicKey
import javax.crypto.SecretKey

/*
 * Typed holders for the keys of the backend envelope handshake, so an AES session key, the app's
 * RSA private key and the server's public key cannot be passed one for another.
 */

/** The AES key of one envelope exchange (generated per request). */
data class EphemeralPublicKey(val key: SecretKey)

/** The app's private key, for RSA decryption and signing. */
data class KeyParams(val key: PrivateKey)

/** A public key for RSA encryption towards the server. */
data class SessionKey(val key: PublicKey)
