/*
 * Derives 32-byte session keys from an ECDH shared point and the session transcript. deriveKey
 * hashes the transcript payload bytes with SHA-256 to form the HKDF salt, uses the encoded
 * x-coordinate of the point as input key material, and uses the role label as info.
 * deriveDeviceKeys and deriveReaderKeys first run the agreement and then pass the point to
 * toDeviceKeys or toReaderKeys. Callers that already hold a point can call those two functions
 * directly. The roles differ only in the info label, so one point and one transcript yield two
 * different keys.
 */
package deviceauth

import app.crypto.EcdhAgreement
import app.crypto.HashAlgorithm
import app.crypto.Hkdf
import app.crypto.Info
import app.crypto.PointEncoder
import app.crypto.Salt
import app.crypto.SharedSecretPoint
import java.security.MessageDigest
import java.security.PrivateKey
import java.security.PublicKey

object SessionKeyDeriver {

    /**
     * Each label's UTF-8 bytes become the HKDF info, so changing a label changes every key derived
     * for that role.
     */
    private enum class KeyRole(val label: String) {
        SK_READER("SKReader"),
        SK_DEVICE("SKDevice")
    }

    private fun deriveKey(
        sharedSecretPoint: SharedSecretPoint,
        salt: SessionTranscriptCbor,
        role: KeyRole
    ): ByteArray {
        // Hash the session transcript bytes to get the HKDF salt
        val handoverBytes = salt.payloadBytes

        // This call throws NoSuchProviderException unless a provider is registered under "BC".
        val messageDigest = MessageDigest.getInstance("SHA-256", "BC")
        val saltHash = messageDigest.digest((handoverBytes))

        return Hkdf.derive(
            hash = HashAlgorithm.SHA_256,
            ikm = PointEncoder.encode(sharedSecretPoint.x),
            salt = Salt.of(saltHash),
            info = Info.of(role.label.encodeToByteArray()),
            length = 32
        )
    }

    /**
     * Derives session keys from the ECDH shared secret point and the SessionTranscript.
     *
     * Steps:
     * 1. Compute the salt as SHA-256 of the session transcript bytes.
     * 2. Derive SKDevice or SKReader using HKDF-SHA-256 with 32 bytes.
     */

    suspend fun deriveDeviceKeys(
        sessionTranscript: SessionTranscriptCbor,
        privateKey: PrivateKey,
        publicKey: PublicKey
    ): SkDeviceKey {

        val sharedSecretPoint = EcdhAgreement.deriveSecret(privateKey, publicKey)
        return toDeviceKeys(sharedSecretPoint, sessionTranscript)

    }

    /**
     * Applies the SKDevice label and wraps the 32 bytes in SkDeviceKey.
     */
    fun toDeviceKeys(
        sharedSecretPoint: SharedSecretPoint,
        sessionTranscript: SessionTranscriptCbor
    ): SkDeviceKey {

        return SkDeviceKey(
            deriveKey(
                sharedSecretPoint,
                sessionTranscript,
                role = KeyRole.SK_DEVICE
            )
        )
    }

    suspend fun deriveReaderKeys(
        sessionTranscript: SessionTranscriptCbor,
        privateKey: PrivateKey,
        publicKey: PublicKey
    ): DecryptionKeys {

        val sharedSecretPoint = EcdhAgreement.deriveSecret(
            privateKey,
            publicKey
        )
        return toReaderKeys(sharedSecretPoint, sessionTranscript)
    }

    /**
     * Applies the SKReader label and wraps the 32 bytes in DecryptionKeys.
     */
    fun toReaderKeys(
        sharedSecretPoint: SharedSecretPoint,
        sessionTranscript: SessionTranscriptCbor
    ): DecryptionKeys {

        return DecryptionKeys(
            deriveKey(
                sharedSecretPoint,
                sessionTranscript,
                role = KeyRole.SK_READER
            )
        )
    }
}
