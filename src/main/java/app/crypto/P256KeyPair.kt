/*
 * Wraps a KeyPair that must be on a 256-bit curve, with equality based on both keys.
 */
package app.crypto

import java.security.KeyPair
import java.security.interfaces.ECPublicKey

class P256KeyPair(val keyPair: KeyPair) {

    /**
     * Throws IllegalArgumentException unless the curve order and field size are both 256 bits. A
     * public key that is not an EC key fails earlier, with ClassCastException from the cast.
     */
    init {
        val publicKey = keyPair.public as ECPublicKey
        val params = publicKey.params
        val orderBitLength = params.order.bitLength()
        val fieldSize = params.curve.field.fieldSize
        require(orderBitLength == fieldSize && orderBitLength == 256) {
            "Provided KeyPair does not use P-256 algorithm"
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is P256KeyPair) return false
        if (keyPair.private != other.keyPair.private) return false
        if (keyPair.public != other.keyPair.public) return false
        return true
    }

    /**
     * Summing both key hashes gives equal pairs equal hash codes.
     */
    override fun hashCode(): Int = keyPair.private.hashCode() + keyPair.public.hashCode()

    override fun toString(): String = "P256KeyPair(keyPair=$keyPair)"
}
