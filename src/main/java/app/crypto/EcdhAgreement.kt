/*
 * Computes an ECDH shared secret from a private and a public key and wraps the raw bytes in
 * SharedSecretPoint, holding a SemaphoreGuard permit throughout.
 */
package app.crypto

import app.keystore2.SemaphoreGuard
import java.security.PrivateKey
import java.security.PublicKey
import javax.crypto.KeyAgreement

// An object, because the key derivers call it as EcdhAgreement.deriveSecret(...).
object EcdhAgreement {
suspend fun deriveSecret(privateKey: PrivateKey, publicKey: PublicKey): SharedSecretPoint {
    SemaphoreGuard.INSTANCE.acquire()
    try {
        val keyAgreement = KeyAgreement.getInstance("ECDH")
        keyAgreement.init(privateKey)
        keyAgreement.doPhase(publicKey, true)

        return SharedSecretPoint(keyAgreement.generateSecret())
    } finally {
        SemaphoreGuard.INSTANCE.release()
    }
}
}
