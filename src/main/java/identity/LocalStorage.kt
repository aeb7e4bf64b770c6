package identity

import app.keys.KeyAlias
import citizen.profile.CitizenProfile
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import user.PhysicalPersonProfile
import user.UserDao

/**
 * The citizen's profile (the holder's name from the wallet authorization) in UserDatabase's
 * physical_person_profile table; the counterpart of profile.store.VerifierProfileRepository. The
 * row is keyed by the instance id and deleted with it.
 */
class LocalStorage(private val userDao: UserDao) {

    /** Emits the stored profile, or null while none is stored. */
    fun profileFlow(): Flow<CitizenProfile?> =
        userDao.observeAll().map { rows ->
            rows.firstOrNull()?.let {
                CitizenProfile(KeyAlias.InstanceStatusRequest(it.instanceId), it.givenName, it.familyName)
            }
        }

    suspend fun save(profile: CitizenProfile) {
        userDao.upsert(PhysicalPersonProfile(profile.instanceId.value, profile.givenName, profile.familyName))
    }
}
