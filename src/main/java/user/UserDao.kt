package user

import kotlinx.coroutines.flow.Flow

/**
 * Access to the `physical_person_profile` table (UserDatabase.userDao()): the citizen's name as
 * the wallet's authorization returned it. The counterpart of profile.store.ProfileDao.
 */
interface UserDao {
    fun observeAll(): Flow<List<PhysicalPersonProfile>>

    suspend fun upsert(entity: PhysicalPersonProfile)
}
