package auth.remote

import app.keys.KeyAlias
import java.security.cert.X509Certificate

/**
 * The stored reader-auth certificate of an instance (app/belraro/BelraRoCertStore). The names only
 * look odd: authenticate deletes it, register loads it, authenticateWithCertificate saves it.
 * Was a Java interface with explicit Continuation parameters; declared in Kotlin so suspend funs
 * can implement it.
 */
interface CertAuthClient {
    suspend fun authenticate(alias: KeyAlias)

    suspend fun register(alias: KeyAlias): X509Certificate?

    suspend fun authenticateWithCertificate(alias: KeyAlias, certificate: X509Certificate)
}
