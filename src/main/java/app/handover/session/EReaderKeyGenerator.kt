/*
 * Creates an ephemeral P-256 reader key pair with the BouncyCastle provider. The public half is
 * encoded as a COSE key and wrapped in an EReaderKey, and the private half goes into a
 * KeyProvider. These two are returned together with a public key object built from the
 * constructor's curve key.
 */
package app.handover.session

import android.security.keystore.KeyProperties
import app.crypto.EcPublicKeyFactory
import cose.CoseCurveKey
import cose.KeyLocation
import cose.CoseKeyCodec
import deviceauth.EReaderKey
import deviceauth.EcCurve
import deviceauth.KeyProvider
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.interfaces.ECPublicKey
import java.security.spec.ECGenParameterSpec
import org.bouncycastle.jce.provider.BouncyCastleProvider

internal class EReaderKeyGenerator(
    private val ellipticCurve: CoseCurveKey.P256
) {

    fun createReaderKeys(): EDeviceKeyProcessingResult {
        val keyPair = generateKeyPair()

        val serializedReaderKey = toReaderKeyData(keyPair)

        val privateKey = keyPair.private

        val privateKeyValue = KeyProvider<EReaderKey>(privateKey)
        // This public key is built from the constructor's ellipticCurve, not from the pair
        // generated above.
        val publicKey = EcPublicKeyFactory.fromCurve(ellipticCurve)

        return EDeviceKeyProcessingResult(
            serializedReaderKey,
            privateKeyValue,
            publicKey
        )
    }

    private fun toReaderKeyData(keyPair: KeyPair): EReaderKey {
        // The cast holds because the generator is always created for the EC algorithm.
        val publicKey = keyPair.public as ECPublicKey
        val cosePublicKey = KeyLocation(CoseCurveKey.P256(publicKey))
        val serializedReaderKey = CoseKeyCodec.INSTANCE.encodeCoseKey(cosePublicKey)
        return EReaderKey(serializedReaderKey)
    }

    private fun generateKeyPair(): KeyPair {
        val keyPairGenerator = newKeyPairGenerator()
        // The curve name comes from EcCurve.P_256 and does not depend on the constructor's
        // ellipticCurve.
        val ecParamSpec = ECGenParameterSpec(EcCurve.P_256.curveName)
        keyPairGenerator.initialize(ecParamSpec)
        val keyPair = keyPairGenerator.generateKeyPair()
        return keyPair
    }

    /**
     * KeyPairGenerator.getInstance throws NoSuchProviderException if the BouncyCastle provider is
     * not registered.
     */
    private fun newKeyPairGenerator() = KeyPairGenerator.getInstance(
        KeyProperties.KEY_ALGORITHM_EC,
        BouncyCastleProvider.PROVIDER_NAME
    )
}
