package app.crypto

import java.math.BigInteger

/**
 * The ECDH result. JCE's "ECDH" agreement already yields the x-coordinate of the shared point,
 * which ISO 18013-5 takes as the HKDF input keying material.
 */
class SharedSecretPoint(secret: ByteArray) {
    val x: BigInteger = BigInteger(1, secret)
}

/**
 * Encodes a P-256 coordinate as its fixed 32-byte unsigned big-endian form, so a leading zero byte
 * that BigInteger drops (or a sign byte it adds) does not change the key material.
 */
object PointEncoder {
    private const val COORDINATE_SIZE = 32

    @JvmStatic
    fun encode(coordinate: BigInteger): ByteArray {
        val raw = coordinate.toByteArray()
        val out = ByteArray(COORDINATE_SIZE)
        val n = minOf(raw.size, COORDINATE_SIZE)
        System.arraycopy(raw, raw.size - n, out, COORDINATE_SIZE - n, n)
        return out
    }
}
