package profile.repository

import kotlinx.coroutines.flow.Flow
import profile.model.VerifierProfile

/**
 * The local store of verifier profiles (profile/store/VerifierProfileRepository over the
 * organization_profile table). The authorize call saves into it; getProfiles reads it.
 */
interface ProfileRepository {
    fun observeProfiles(): Flow<List<VerifierProfile>>

    suspend fun saveProfile(profile: VerifierProfile)
}
