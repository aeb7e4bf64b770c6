/*
 * Room DAO for the organization_profile table, giving the ProfileDao contract a live query of all
 * rows and an insert-or-update write.
 */
package profile.store

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Upsert
import kotlinx.coroutines.flow.Flow

@Dao
internal abstract class OrganizationProfileDao : ProfileDao {

    @Query("SELECT * FROM organization_profile")
    abstract override fun observeAll(): Flow<List<OrganizationProfile>>

    @Upsert
    abstract override suspend fun upsert(entity: OrganizationProfile)
}
