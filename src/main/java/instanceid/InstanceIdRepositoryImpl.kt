/*
 * Translates between stored instance id rows and KeyAlias values. Saving maps an alias's subtype
 * to a type string. Reading maps each row back to the matching KeyAlias subtype. An alias request
 * event deletes the row for that alias.
 */
package instanceid

import app.keys.KeyAlias
import app.keys.KeyRequest
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import app.instanceid.InstanceIdRepository

class InstanceIdRepositoryImpl(
    private val instanceIdDao: InstanceIdDao
) : InstanceIdRepository {
    /**
     * Takes only the current snapshot from the Flow and returns the first citizen alias in row
     * order, or null when none is stored.
     */
    override suspend fun findCitizenId(): KeyAlias.InstanceStatusRequest? {
        return instanceIdFlow()
            .first()
            ?.filterIsInstance<KeyAlias.InstanceStatusRequest>()
            ?.firstOrNull()
    }

    override suspend fun handleEvent(keyRequest: KeyRequest) {
        // Only alias requests cause a delete; any other request leaves storage unchanged.
        when (keyRequest) {
            is KeyRequest.AliasRequest -> {
                deleteInstanceId(keyRequest.alias)
            }
        }
    }

    override suspend fun save(alias: KeyAlias) {
        instanceIdDao.insert(
            InstanceIdEntity(
                instanceId = alias.value,
                type = InstanceIdType.fromInstanceId(alias).value
            )
        )
    }

    override fun instanceIdFlow(): Flow<List<KeyAlias>> {
        return instanceIdDao
            .getInstanceIds()
            .map { importedIds ->
                importedIds.map { instanceIdEntity ->
                    val (instanceId, instanceIdType) = instanceIdEntity
                    // An unknown stored type string resolves to VERIFIER, so such a row surfaces
                    // as a ResultPayload.
                    when (InstanceIdType.fromTypeId(instanceIdType)) {
                        InstanceIdType.VERIFIER -> KeyAlias.ResultPayload(instanceId)
                        InstanceIdType.CITIZEN -> KeyAlias.InstanceStatusRequest(instanceId)
                    }
                }
            }
    }

    suspend fun deleteInstanceId(alias: KeyAlias) {
        instanceIdDao.delete(alias.value)
    }
}
