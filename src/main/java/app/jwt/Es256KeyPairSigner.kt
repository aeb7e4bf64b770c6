/*
 * Plugs ES256 signing with a given key pair into the auth0 JWT library by delegating to the
 * signature package. sign signs the content bytes with the private key and returns the
 * standard-format signature bytes. verify rebuilds the header.payload input from a decoded token,
 * decodes its base64url signature, and checks it against the public key. Both use the ES256
 * constant from the companion.
 */
package app.jwt

import com.auth0.jwt.algorithms.Algorithm
import com.auth0.jwt.interfaces.DecodedJWT
import cz.gov.sellalia.library.common.internal.core.crypto.signature.SignatureVerificationException
import io.ktor.utils.io.core.InsufficientSpaceException
import java.io.EOFException
import java.security.InvalidKeyException
import java.security.KeyPair
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.security.SignatureException
import java.util.Base64
import kotlinx.coroutines.runBlocking
import signature.ByteArrayUtils
import signature.FormattedSignature.StandardFormatSignature
import signature.SignatureAlgorithm
import signature.SignatureSigner
import signature.SignatureSigner.SigningMode
import signature.SignatureVerifier

/**
 * "ES256" is the algorithm name the library writes into and reads from the token's alg header.
 */
class Es256KeyPairSigner(private val keyPair: KeyPair) : Algorithm("ES256", "ES256 with key from KeyStore") {

    /**
     * Null content is signed as an empty array. The cast throws ClassCastException if the signer
     * returns a signature in another format.
     */
    override fun sign(contentBytes: ByteArray?): ByteArray {
        // Algorithm.sign is synchronous, so this blocks the calling thread until the suspending
        // signer finishes.
        return runBlocking {
            (SignatureSigner.sign(
                signingMode = SigningMode.Default,
                algorithm = ALGORITHM,
                privateKey = keyPair.private,
                dataToBeSigned = ByteArrayUtils.identity(contentBytes ?: ByteArray(0))
            ) as StandardFormatSignature).bytes()
        }
    }

    /**
     * Declares the checked exceptions for Java callers, since Kotlin itself has none.
     */
    @Throws(
        SignatureVerificationException::class,
        InsufficientSpaceException::class,
        EOFException::class,
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        NoSuchProviderException::class,
        SignatureException::class
    )
    override fun verify(jwt: DecodedJWT?) {
        jwt ?: return
        val key = keyPair.public
        // header and payload bytes are joined with a dot separator
        val data = ByteArrayUtils.identity(jwt.header.toByteArray() + ".".toByteArray() + jwt.payload.toByteArray())
        // JWT segments are base64url without padding, which this decoder accepts.
        val signature = Base64.getUrlDecoder().decode(jwt.signature)
        SignatureVerifier.INSTANCE.verify(key, data, StandardFormatSignature(signature, ALGORITHM))
    }

    private companion object {
        private val ALGORITHM = SignatureAlgorithm.ES256
    }
}
