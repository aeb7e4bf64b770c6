package app.verifier

import app.crypto.P256KeyPair
import app.keys.KeyAlias
import app.model.InstanceState
import app.user.UserId
import kotlinx.coroutines.flow.Flow
import profile.model.VerifierProfile

/**
 * The verifier registration backend plus the stored organization profiles. Implemented by
 * VerifierRegistrationRepository; the member names are the callers' names.
 */
interface VerifierRepository {
    // POST register with the new registration key; gives the new verifier instance id.
    suspend fun register(keyPair: P256KeyPair, id: String): KeyAlias.ResultPayload

    // POST authorize with the instance's registration key; stores the profile, gives the access token.
    suspend fun requestAuthToken(payload: KeyAlias.ResultPayload, keyPair: P256KeyPair): UserId

    // GET instance-status of one verifier instance.
    suspend fun fetchState(payload: KeyAlias.ResultPayload): InstanceState

    // Remote unregister with the access token.
    suspend fun fetchVerifier(id: String)

    fun observeVerifiers(): Flow<List<VerifierProfile>>
}
