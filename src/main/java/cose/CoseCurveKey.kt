/*
 * Pairs an EC2 COSE key with its elliptic curve id, where P256 is the only curve variant and its
 * id is fixed.
 */
package cose

import cz.gov.sellalia.library.common.internal.core.model.exception.UnknownEnumEntryException
import java.security.interfaces.ECPublicKey

sealed interface CoseCurveKey {
    val keyType: CoseKey
    val id: EllipticCurve

    data class P256(override val keyType: CoseKey.EC2) : CoseCurveKey {
        override val id: EllipticCurve = EllipticCurve.P256

        /**
         * Builds the key from the public point's affine x and y.
         */
        constructor(publicKey: ECPublicKey) : this(
            CoseKey.EC2(x = publicKey.w.affineX, y = publicKey.w.affineY),
        )
    }

    enum class EllipticCurve(val coseValue: Int) {
        P256(1);

        companion object {
            /**
             * Searches entries linearly, so 1 yields P256 and any other value throws
             * UnknownEnumEntryException.
             */
            fun fromCoseValue(value: Int): EllipticCurve =
                entries.firstOrNull { it.coseValue == value }
                    ?: throw UnknownEnumEntryException("Unknown elliptic curve ID received: $value")
        }
    }
}
