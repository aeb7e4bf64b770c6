package app.crypto

import app.keystore2.SemaphoreGuard
import java.security.PrivateKey
import java.security.PublicKey
import javax.crypto.KeyAgreement

suspend fun deriveSecret(privateKey: PrivateKey, publicKey: PublicKey): SharedSecret {
    // Holds a permit of the shared semaphore; finally returns it even when init or doPhase throws.
    SemaphoreGuard.semaphore.acquire()
    try {
        val keyAgreement = KeyAgreement.getInstance("ECDH")
        keyAgreement.init(privateKey)
        keyAgreement.doPhase(publicKey, true)

        return SharedSecret(keyAgreement.generateSecret())
    } finally {
        SemaphoreGuard.semaphore.release()
    }
}
