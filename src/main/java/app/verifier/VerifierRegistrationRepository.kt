/*
 * Connects verifier registration calls on a remote source with a local store of verifier profiles.
 * Each remote call's result is unwrapped before use or return. requestAuthToken builds a request
 * from the instance payload and key pair, saves the returned user details as a profile and returns
 * the user id, so observeVerifiers can then emit that profile.
 */
package app.verifier

import app.crypto.P256KeyPair
import app.keys.KeyAlias
import app.model.InstanceState
import app.registration.model.AuthorizationResult as RegistrationResponse
import app.registration.model.AuthorizeRequest as RegistrationRequest
import app.result.unwrap
import app.user.UserId
import kotlinx.coroutines.flow.Flow
import profile.model.ProfileType
import profile.model.VerifierProfile
import profile.repository.ProfileRepository as VerifierProfileLocalDataSource

class VerifierRegistrationRepository(
    private val remoteDataSource: RemoteDataSource,
    private val verifierProfileLocalDataSource: VerifierProfileLocalDataSource
) : VerifierRepository {

    /**
     * The profile is keyed by the instance payload, not by the user id, and takes its subject from
     * the response's user details.
     */
    private suspend fun storeVerifierProfile(
        payload: KeyAlias.ResultPayload,
        registrationResponse: RegistrationResponse
    ) {
        val verifier = registrationResponse.userDetails
        // A missing organization stores an empty name and an empty type.
        verifierProfileLocalDataSource.saveProfile(
            profile = VerifierProfile(
                id = payload,
                sub = verifier.subject,
                name = verifier.organization?.name.orEmpty(),
                type = verifier.organization?.type ?: ProfileType(""),
            )
        )
    }

    /**
     * Passes the id to the remote unregister call; AuthorizeAndRegisterUseCase calls this with the
     * user id's value right after authorizing.
     */
    override suspend fun fetchVerifier(id: String) {
        remoteDataSource.unregister(id).unwrap()
    }

    /**
     * Unwrapped like the other calls: the registrar uses the instance id directly, and a failure
     * is thrown as its exception.
     */
    override suspend fun register(keypair: P256KeyPair, id: String): KeyAlias.ResultPayload =
        remoteDataSource.register(keypair, id).unwrap()

    override suspend fun fetchState(payload: KeyAlias.ResultPayload): InstanceState =
        remoteDataSource.getInstanceStatus(payload).unwrap()

    override suspend fun requestAuthToken(
        payload: KeyAlias.ResultPayload,
        keyPair: P256KeyPair
    ) : UserId {
        val registrationRequest = RegistrationRequest(
            instanceId = payload,
            keyPair = keyPair
        )
        val response = remoteDataSource.authorize(registrationRequest).unwrap()

        // Saving finishes before the user id is returned, so the profile is already in the store
        // when the caller gets the id.
        storeVerifierProfile(payload, response)
        
        return response.user
    }

    override fun observeVerifiers(): Flow<List<VerifierProfile>> {
        return verifierProfileLocalDataSource.observeProfiles()
    }
}
