/*
 * Turns a COSE curve key into a Java ECPublicKey by fetching named-curve parameters from the BC
 * provider and pairing them with the key's x and y coordinates.
 */
package app.crypto

import cose.CoseCurveKey
import deviceauth.EcCurve
import java.security.AlgorithmParameters
import java.security.KeyFactory
import java.security.interfaces.ECPublicKey
import java.security.spec.ECGenParameterSpec
import java.security.spec.ECParameterSpec
import java.security.spec.ECPoint
import java.security.spec.ECPublicKeySpec

object EcPublicKeyFactory {

    private fun toEcPublicKey(key: CoseCurveKey.P256): ECPublicKey {
        val params = AlgorithmParameters.getInstance("EC", "BC")
        params.init(ECGenParameterSpec(EcCurve.P_256.curveName))

        val ecParams = params.getParameterSpec(ECParameterSpec::class.java)
        val point = ECPoint(key.keyType.x, key.keyType.y)
        val spec = ECPublicKeySpec(point, ecParams)

        return KeyFactory.getInstance("EC", "BC").generatePublic(spec) as ECPublicKey
    }

    /**
     * The when has a branch only for P256, so each P256 key is built by toEcPublicKey with P-256
     * parameters.
     */
    fun fromCurve(curve: CoseCurveKey): ECPublicKey = when (curve) {
        is CoseCurveKey.P256 -> toEcPublicKey(curve)
    }
}
