package auth.remote

import app.keys.KeyAlias
import app.keys.KeyPairResult
import app.result.unwrap

/**
 * Nothing implemented SessionGateway: written over the two pieces it names. The certificate is
 * issued for the auth key (a verifier's through send, the citizen's through receive) and stored
 * under the instance; a failed request throws its NetworkException and stores nothing.
 */
class SessionGatewayImpl(
    private val claimTransport: ClaimTransport,
    private val certAuthClient: CertAuthClient,
) : SessionGateway {
    // Removes the stored certificate (before the auth key goes, KeyOperationHandlerImpl).
    override suspend fun openSession(alias: KeyAlias) {
        certAuthClient.authenticate(alias)
    }

    override suspend fun sendWithSession(params: KeyAlias.ResultPayload, keyPair: KeyPairResult, claims: String) {
        val certificate = claimTransport.send(keyPair, claims).unwrap()
        certAuthClient.authenticateWithCertificate(params, certificate)
    }

    // No caller; loading the stored certificate is what is left of this name.
    override suspend fun closeSession(alias: KeyAlias) {
        certAuthClient.register(alias)
    }

    override suspend fun receiveWithSession(
        params: KeyAlias.InstanceStatusRequest,
        keyPair: KeyPairResult,
        encodedPayload: String,
    ) {
        val certificate = claimTransport.receive(keyPair, encodedPayload).unwrap()
        certAuthClient.authenticateWithCertificate(params, certificate)
    }
}
