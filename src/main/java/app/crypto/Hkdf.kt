package app.crypto

import org.bouncycastle.crypto.Digest
import org.bouncycastle.crypto.digests.SHA256Digest
import org.bouncycastle.crypto.generators.HKDFBytesGenerator
import org.bouncycastle.crypto.params.HKDFParameters

/** Hash functions that the HKDF of ISO 18013-5 uses (only SHA-256 is named by the callers). */
enum class HashAlgorithm {
    SHA_256;

    internal fun digest(): Digest = when (this) {
        SHA_256 -> SHA256Digest()
    }
}

/** HKDF salt; a null salt means the hash-length string of zeros (RFC 5869). */
class Salt private constructor(val bytes: ByteArray) {
    companion object {
        @JvmStatic
        fun of(bytes: ByteArray): Salt = Salt(bytes)
    }
}

/** HKDF info: the label that keeps keys derived from one secret apart (SKReader, SKDevice, EMacKey). */
class Info private constructor(val bytes: ByteArray) {
    companion object {
        @JvmStatic
        fun of(bytes: ByteArray): Info = Info(bytes)
    }
}

/**
 * HKDF (RFC 5869) extract-and-expand on BouncyCastle's lightweight API, so no JCE provider is
 * needed for it.
 */
object Hkdf {
    fun derive(hash: HashAlgorithm, ikm: ByteArray, salt: Salt?, info: Info?, length: Int): ByteArray =
        derive(hash, ikm, salt?.bytes, info?.bytes, length)

    // Java callers (BleIdentFactory) pass plain byte arrays.
    @JvmStatic
    fun derive(hash: HashAlgorithm, ikm: ByteArray, salt: ByteArray?, info: ByteArray?, length: Int): ByteArray {
        val generator = HKDFBytesGenerator(hash.digest())
        generator.init(HKDFParameters(ikm, salt, info))
        val out = ByteArray(length)
        generator.generateBytes(out, 0, length)
        return out
    }
}

/**
 * The input keying material of the BLE ident is EDeviceKeyBytes as they are (ISO 18013-5 8.3.3.1.1.4);
 * the copy keeps the caller's array out of the derivation.
 */
object KeyNormalizer {
    @JvmStatic
    fun normalize(keyBytes: ByteArray): ByteArray = keyBytes.copyOf()
}

/** HKDF labels are UTF-8 text. */
object Utf8Encoder {
    @JvmStatic
    fun encode(text: String): ByteArray = text.toByteArray(Charsets.UTF_8)
}
