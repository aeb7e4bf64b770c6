/*
 * Signs data with a newly created JCA Signature and returns its output converted by standardFormat
 * using the private key. Modes whose isSuspending is true run the signing only between acquire and
 * release of the shared SemaphoreGuard.
 */
package signature

import app.keystore2.SemaphoreGuard
import java.security.NoSuchAlgorithmException
import java.security.PrivateKey
import java.security.Signature
import signature.FormattedSignature.JavaFormatSignature
import signature.FormattedSignature.StandardFormatSignature

object SignatureSigner {

    private fun signWithSigner(
        signingMode: SigningMode,
        algorithm: SignatureAlgorithm,
        privateKey: PrivateKey,
        dataToBeSigned: ByteArray,
    ): StandardFormatSignature {

        val signFunction = getSignatureInstance(signingMode, algorithm)

        // initSign must come before update and sign, otherwise Signature throws.
        signFunction.initSign(privateKey)
        signFunction.update(dataToBeSigned)

        return JavaFormatSignature(signFunction.sign(), algorithm).standardFormat(privateKey)
    }

    /** Returns an instance of [Signature] object for the current [SignatureAlgorithm]. */
    @Throws(NoSuchAlgorithmException::class)
    private fun getSignatureInstance(
        signingMode: SigningMode,
        algorithm: SignatureAlgorithm,
    ): Signature {
        val algorithmName = algorithm.algorithmName
        // The when covers every mode of the sealed interface, so adding a mode will not compile
        // until it gets a branch here.
        return when (signingMode) {
            is SigningMode.Default -> Signature.getInstance(algorithmName)
        }
    }

    suspend fun sign(
        signingMode: SigningMode,
        algorithm: SignatureAlgorithm,
        privateKey: PrivateKey,
        dataToBeSigned: ByteArray,
    ): StandardFormatSignature {
        // Default reports isSuspending as true, so it always takes the guarded path.
        return when (signingMode.isSuspending) {
            true -> with(SemaphoreGuard.INSTANCE) {
                acquire()
                try {
                    signWithSigner(signingMode, algorithm, privateKey, dataToBeSigned)
                } finally {
                    // The release sits in finally, so a signing failure still releases the guard.
                    release()
                }
            }
            else -> signWithSigner(signingMode, algorithm, privateKey, dataToBeSigned)
        }
    }

    /**
     * Each mode sets how the Signature instance is obtained and whether signing runs under the
     * guard.
     */
    sealed interface SigningMode {

        val isSuspending: Boolean

        data object Default : SigningMode {
            override val isSuspending: Boolean = true
        }
    }
}
