/*
 * Derives a 32-byte EMacKey by ECDH between a private and a public key, followed by HKDF-SHA-256
 * over the shared point's encoded x-coordinate. Both public entry points only resolve their keys
 * differently and then delegate to deriveEMacKeyBytes, so the salt, info and length are the same
 * for both.
 */
package deviceauth

import app.crypto.EcPublicKeyFactory
import app.crypto.EcdhAgreement
import app.crypto.HashAlgorithm
import app.crypto.Hkdf
import app.crypto.Info
import app.crypto.PointEncoder
import app.crypto.Salt
import java.security.MessageDigest
import java.security.PrivateKey
import java.security.PublicKey

object EMacKeyDeriver {

    private suspend fun deriveEMacKeyBytes(
        privateKey: PrivateKey,
        publicKey: PublicKey,
        sessionTranscript: SessionTranscriptCbor
    ): EMacKey {

        val shared =
            EcdhAgreement.deriveSecret(privateKey, publicKey)

        // Needs the BouncyCastle provider registered as "BC"; otherwise getInstance throws
        // NoSuchProviderException before any key is derived.
        val messageDigest = MessageDigest.getInstance("SHA-256", "BC")
        val salt = messageDigest.digest(sessionTranscript.payloadBytes)

        // The "EMacKey" info label keeps this output distinct from the SKReader and SKDevice keys
        // derived from the same point and transcript.
        val emackyBytes =  Hkdf.derive(
            hash = HashAlgorithm.SHA_256,
            ikm = PointEncoder.encode(shared.x),
            salt = Salt.of(salt),
            info = Info.of("EMacKey".encodeToByteArray()),
            length = 32
        )
        return EMacKey(emackyBytes)
    }


    /**
     * Derives the 32-byte EMacKey from the local private key and the device's public key.
     */
    suspend fun deriveEMacKeyFromLocal(
        keyProvider: KeyProvider<*>,
        deviceKey: DeviceKey,
        sessionTranscript: SessionTranscriptCbor
    ): EMacKey {

        val privateKey = keyProvider.privateKey

        return deriveEMacKeyBytes(
            privateKey = privateKey,
            publicKey = deviceKey.publicKey,
            sessionTranscript
        )
    }


    suspend fun deriveEMacKeyFromRemote(
        privateKeyHolder: PrivateKeyHolder,
        eReaderKey: EReaderKey,
        sessionTranscript: SessionTranscriptCbor
    ): EMacKey {

        // The reader's raw key material must become a JCA PublicKey before the agreement can run.
        val remotePubKey = EcPublicKeyFactory.fromCurve(eReaderKey.dataKey.key)

        return deriveEMacKeyBytes(
            privateKey = privateKeyHolder.privateKey,
            publicKey = remotePubKey,
            sessionTranscript
        )
    }

}
