/*
 * Converts ECDSA signatures between a raw form, with the two components as equal-length unsigned
 * halves placed end to end, and a DER SEQUENCE of two INTEGERs. javaFormat splits signatureBytes
 * in half and encodes each half as an ASN1Integer. standardFormat parses DER bytes and writes each
 * INTEGER back at a fixed width taken from the key size. Which call fits depends on which form
 * signatureBytes holds, since both read only the constructor arguments.
 */
package signature

import app.crypto.keySizeInBits
import app.util.BigIntegers
import java.io.ByteArrayInputStream
import java.io.IOException
import java.math.BigInteger
import java.security.Key
import java.security.interfaces.ECKey
import kotlin.math.ceil
import org.bouncycastle.asn1.ASN1InputStream
import org.bouncycastle.asn1.ASN1Integer
import org.bouncycastle.asn1.ASN1Sequence
import org.bouncycastle.asn1.DERSequence

/**
 * The value for the R, S part of the signature is BigInt so ASN.1 serializer can be used to
 * serialize the signature - javaFormat() returns a non-standard format:
 *
 * SEQUENCE(2 elem)
 *  INTEGER R
 *  INTEGER S
 */
internal class EcdsaSignatureConverter(
    private val signatureBytes: ByteArray,
    private val algorithm: SignatureAlgorithm,
) : SignatureFormat {

    private fun leadingComponent(length: Int) =
        toAsn1Integer(signatureBytes.copyOfRange(0, length))

    private fun trailingComponent(length: Int) =
        toAsn1Integer(signatureBytes.copyOfRange(length, length * 2))

    override fun javaFormat(): FormattedSignature.JavaFormatSignature {
        // Each half holds one component: 64 input bytes give one integer from bytes 0..31 and the
        // other from bytes 32..63.
        val length = signatureBytes.size / 2
        val componentLength: ASN1Integer = leadingComponent(length)
        val componentBytes: ASN1Integer = trailingComponent(length)
        val vector = arrayOf(componentLength, componentBytes)
        val signatureDer = DERSequence(vector)
        return FormattedSignature.JavaFormatSignature(signatureDer.encoded, algorithm)
    }

    @Throws(IOException::class)
    override fun standardFormat(key: Key): FormattedSignature.StandardFormatSignature {
        // A non-EC key throws IllegalStateException here; the key's bit size sets the width of
        // each output component.
        val keySize = key.requireECKey().keySizeInBits()

        // Deserialize the respective elements from the bytes!
        val stream = ASN1InputStream(ByteArrayInputStream(signatureBytes))
        // If the top-level object is not a SEQUENCE, this cast throws ClassCastException.
        val sequence =
            stream.readObject() as ASN1Sequence
        // Asks for ceil(keySize / 8) bytes per element, so a 256-bit key gives 32 bytes per
        // component and 64 in all, and a 521-bit key gives 66 bytes per component.
        fun readComponent(elementIndex: Int) =
            BigIntegers.toUnsignedByteArray((sequence.getObjectAt(elementIndex) as ASN1Integer)
                .value,
                    ceil(keySize / Byte.SIZE_BITS.toFloat()).toInt()
                )
        val componentLengthBytes = readComponent(0)
        val componentBytes = readComponent(1)
        val data = componentLengthBytes + componentBytes

        return FormattedSignature.StandardFormatSignature(data, algorithm)
    }

    /**
     * Signum 1 reads the bytes as a positive magnitude, so a first byte of 0x80 or higher never
     * turns the value negative.
     */
    private fun toAsn1Integer(bytes: ByteArray): ASN1Integer =
        ASN1Integer(BigInteger(1, bytes))

    /**
     * Throws if to is less than from or runs past the end of the array.
     */
    private fun ByteArray.copyOfRange(from: Int, to: Int): ByteArray {
        val destinationArray = ByteArray(to - from)
        System.arraycopy(this, from, destinationArray, 0, to - from)
        return destinationArray
    }

    private fun Key.requireECKey(): ECKey {
        check(this is ECKey) {
            "ECKey expected but was ${this::class.simpleName}"
        }
        return this
    }

    private operator fun ByteArray.plus(other: ByteArray): ByteArray {
        val combined = ByteArray(this.size + other.size)
        System.arraycopy(this, 0, combined, 0, this.size)
        System.arraycopy(other, 0, combined, this.size, other.size)
        return combined
    }
}
