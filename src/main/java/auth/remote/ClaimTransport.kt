package auth.remote

import app.keys.KeyPairResult
import arrow.core.Either
import cz.gov.sellalia.library.common.internal.core.model.exception.NetworkException
import java.security.cert.X509Certificate

/**
 * Asks the registration touch point for a reader-auth certificate for the key pair
 * (app/auth/certificate/AuthCertificateService): send for a verifier organization, receive for the
 * citizen; message is the access token. Was a Java interface with explicit Continuation
 * parameters; declared in Kotlin so suspend funs can implement it.
 */
interface ClaimTransport {
    suspend fun send(keyPair: KeyPairResult, message: String): Either<NetworkException, X509Certificate>

    suspend fun receive(keyPair: KeyPairResult, message: String): Either<NetworkException, X509Certificate>
}
