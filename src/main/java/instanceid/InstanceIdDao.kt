package instanceid

import kotlinx.coroutines.flow.Flow

/**
 * Access to the `instance_id` table of UserDatabase. The implementation is InstanceIdDaoImpl
 * (Room's generated code, kept by hand), which UserDatabase_Impl builds.
 */
interface InstanceIdDao {
    // Emits the whole table again after every change to it.
    fun getInstanceIds(): Flow<List<InstanceIdEntity>>

    // Insert or update by instance_id, so saving an id twice keeps one row.
    suspend fun insert(instanceId: InstanceIdEntity)

    suspend fun delete(instanceId: String)
}
