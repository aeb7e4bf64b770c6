/*
 * Models the parts of a COSE_Sign1 message: protected headers as a CBOR map with its encoded
 * bytes, unprotected headers, an optional payload and the signature bytes. CoseAlgorithm converts
 * between COSE integer algorithm identifiers and SignatureAlgorithm values in both directions.
 * Payload and Signature keep their bytes inside ByteArrayWrapper.
 */
package cose

import cz.gov.sellalia.library.common.internal.core.cbor.CborCollection
import java.security.cert.X509Certificate
import signature.FormattedSignature
import signature.SignatureAlgorithm
import values.ByteArrayWrapper

data class CoseSign1(
    val protectedHeaders: ProtectedHeaders,
    val unprotectedHeaders: UnprotectedHeaders,
    val payload: Payload?,
    val signature: Signature,
) {

    data class ProtectedHeaders(val value: CborCollection.CborMap) {
        val bytes: ByteArray = value.bytes
    }

    data class CommonProtectedHeaders(val algorithm: CoseAlgorithm)

    enum class CoseAlgorithm(val code: Int) {
        ES256(-7) {
            override val signingAlgorithm = SignatureAlgorithm.ES256
        },
        ES384(-35) {
            override val signingAlgorithm = SignatureAlgorithm.ES384
        },
        ES512(-36) {
            override val signingAlgorithm = SignatureAlgorithm.ES512
        },
        EdDSA(-8) {
            override val signingAlgorithm: SignatureAlgorithm
                get() = TODO("EdDSA algorithm not supported yet")
            override val isSupported: Boolean = false
        },
        PS256(-37) {
            override val signingAlgorithm = SignatureAlgorithm.PS256
        };

        abstract val signingAlgorithm: SignatureAlgorithm
        /**
         * Support follows the mapped algorithm's ecdsa flag. EdDSA overrides this to false,
         * because reading its signingAlgorithm would throw NotImplementedError.
         */
        open val isSupported: Boolean
            get() = signingAlgorithm.ecdsa

        companion object AlgorithmLookup {
            /**
             * This when has no else branch, so every SignatureAlgorithm entry needs a case here.
             * EdDSA is never returned.
             */
            fun fromSigningAlgorithm(algorithm: SignatureAlgorithm): CoseAlgorithm = when (algorithm) {
                SignatureAlgorithm.ES256 -> ES256
                SignatureAlgorithm.ES384 -> ES384
                SignatureAlgorithm.ES512 -> ES512
                SignatureAlgorithm.PS256 -> PS256
            }

            /**
             * Searches the entries linearly and returns null for codes that are not listed; for
             * example, -7 gives ES256 and -1 gives null.
             */
            fun fromCode(code: Int): CoseAlgorithm? = CoseAlgorithm.entries.find { it.code == code }
        }
    }

    data class UnprotectedHeaders(val value: CborCollection.CborMap)

    data class CommonUnprotectedHeaders(
        val certificates: List<X509Certificate>,
    )

    data class Payload(private val wrappedValue: ByteArrayWrapper) {
        constructor(value: ByteArray) : this(ByteArrayWrapper(value))

        val bytes = wrappedValue.bytes
    }

    /**
     * With the constructor private, a Signature can only be built through create or from a
     * StandardFormatSignature.
     */
    data class Signature private constructor(private val wrappedValue: ByteArrayWrapper) {
        companion object SignatureFactory {
            fun create(value: ByteArray) = Signature(ByteArrayWrapper(value))
        }

        constructor(signature: FormattedSignature.StandardFormatSignature) : this(ByteArrayWrapper(signature.bytes()))

        val bytes = wrappedValue.bytes
    }
}
