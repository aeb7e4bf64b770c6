package profile.store

import kotlinx.coroutines.flow.Flow

/**
 * Access to the `organization_profile` table (UserDatabase.organizationProfileStore()).
 * OrganizationProfileDao declares the Room queries; OrganizationProfileDaoImpl runs them.
 */
interface ProfileDao {
    fun observeAll(): Flow<List<OrganizationProfile>>

    suspend fun upsert(entity: OrganizationProfile)
}
