/*
 * Connects domain verifier profiles to the organization_profile rows of the DAO and maps each
 * field in both directions. Reads are a flow that re-maps every emitted list, and writes go
 * through the DAO's upsert.
 */
package profile.store

import app.keys.KeyAlias
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import profile.model.ProfileSubject
import profile.model.ProfileType
import profile.model.VerifierProfile
import profile.repository.ProfileRepository

internal class VerifierProfileRepository(
    private val verifierProfileDao: ProfileDao,
) : ProfileRepository {

    override fun observeProfiles(): Flow<List<VerifierProfile>> {
        return verifierProfileDao.observeAll().map { profiles -> profiles.map(::toDomain) }
    }

    override suspend fun saveProfile(profile: VerifierProfile) {
        verifierProfileDao.upsert(
            OrganizationProfile(
                instanceId = profile.id.value,
                sub = profile.sub.value,
                name = profile.name,
                type = profile.type.id,
            ),
        )
    }

    /**
     * This reverses the mapping in saveProfile: the stored type id becomes a ProfileType again
     * through fromId, and the instance id is wrapped as a KeyAlias.ResultPayload.
     */
    private fun toDomain(entity: OrganizationProfile): VerifierProfile {
        return VerifierProfile(
            id = KeyAlias.ResultPayload(value = entity.instanceId),
            sub = ProfileSubject(entity.sub),
            name = entity.name,
            type = ProfileType.fromId(id = entity.type),
        )
    }
}
