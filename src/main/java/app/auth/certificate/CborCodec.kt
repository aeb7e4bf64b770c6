package app.auth.certificate

import app.jwt.JwtToken
import app.keys.KeyPairResult

/**
 * Makes the signed reader-certificate-request JWT for an auth key pair
 * (jwt/request/ReaderCertificateRequester); decode is used for the organization request, encode
 * for the citizen's. Was a Java interface with an explicit continuation parameter; declared in
 * Kotlin so suspend funs can implement it.
 */
interface CborCodec {
    suspend fun decode(keyPairResult: KeyPairResult): JwtToken

    suspend fun encode(keyPairResult: KeyPairResult): JwtToken
}
