package app.instanceid

import app.keys.KeyAlias
import app.keys.KeyRequest
import kotlinx.coroutines.flow.Flow

/**
 * The stored instance ids (verifier registrations and the citizen's wallet instance). Implemented by
 * instanceid.InstanceIdRepositoryImpl; the member names are its names.
 */
interface InstanceIdRepository {
    /** The citizen's instance id, or null when the wallet isn't registered. */
    suspend fun findCitizenId(): KeyAlias.InstanceStatusRequest?

    /** Deletes the instance id that the request names. */
    suspend fun handleEvent(keyRequest: KeyRequest)

    suspend fun save(alias: KeyAlias)

    fun instanceIdFlow(): Flow<List<KeyAlias>>
}
