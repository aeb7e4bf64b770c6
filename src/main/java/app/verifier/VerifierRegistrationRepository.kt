package app.verifier

import app.crypto.P256KeyPair
import app.keys.KeyAlias
import app.profile.ProfileRecord
import app.profile.VerifierStatus
import app.registration.RegistrationRequest
import app.registration.RegistrationResponse
import app.result.toResult
import app.result.unwrap
import app.storage.VerifierProfileLocalDataSource
import app.user.UserId
import kotlinx.coroutines.flow.Flow

class VerifierRegistrationRepository(
    private val remoteDataSource: RemoteDataSource,
    private val verifierProfileLocalDataSource: VerifierProfileLocalDataSource
) : VerifierRepository {

    private suspend fun storeVerifierProfile(
        payload: KeyAlias.ResultPayload,
        registrationResponse: RegistrationResponse
    ) {
        val verifier = registrationResponse.verifier
        // A missing profile stores an empty name and an Unknown status with empty text; the logo
        // is always null here.
        verifierProfileLocalDataSource.store(
            record = ProfileRecord(
                publicKey = payload,
                id = verifier.id,
                name = verifier.profile?.name.orEmpty(),
                status = verifier.profile?.status ?: VerifierStatus.Unknown(""),
                logo = null
            )
        )
    }

    override suspend fun fetchVerifier(id: String) {
        // Only the outcome matters here; the unwrapped value is dropped.
        remoteDataSource.fetchVerifier(id).unwrap()
    }

    /**
     * Returns the wrapped result instead of unwrapping it, leaving failure to the caller.
     */
    override suspend fun fetchRemoteData(keypair: P256KeyPair, id: String) =
        remoteDataSource.fetchRemoteData(keypair, id).toResult()

    override suspend fun submitRegistration(payload: KeyAlias.ResultPayload) =
        remoteDataSource.submitRegistration(payload).unwrap()

    override suspend fun register(
        payload: KeyAlias.ResultPayload,
        keyPair: P256KeyPair
    ) : UserId {
        val registrationRequest = RegistrationRequest(
            token = payload,
            keypair = keyPair
        )
        val response = remoteDataSource.register(registrationRequest).unwrap()

        // The profile is stored only after the response unwraps, and before the user id is
        // returned.
        storeVerifierProfile(payload, response)
        
        return UserId(response.userId)
    }

    override fun observeState(): Flow<ProfileRecord?> {
        return verifierProfileLocalDataSource.observe()
    }
}
