package auth.remote

import app.keys.KeyAlias
import app.keys.KeyPairResult

/**
 * The reader-auth certificate of an instance: issued remotely for its auth key and stored locally
 * (SessionGatewayImpl over ClaimTransport and CertAuthClient). Was a Java interface with explicit
 * Continuation parameters; declared in Kotlin so suspend funs can implement it.
 */
interface SessionGateway {
    suspend fun openSession(alias: KeyAlias)

    suspend fun sendWithSession(params: KeyAlias.ResultPayload, keyPair: KeyPairResult, claims: String)

    suspend fun closeSession(alias: KeyAlias)

    suspend fun receiveWithSession(params: KeyAlias.InstanceStatusRequest, keyPair: KeyPairResult, encodedPayload: String)
}
