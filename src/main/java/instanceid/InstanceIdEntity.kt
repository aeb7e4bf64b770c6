package instanceid

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A row of `instance_id`: one registered instance (a verifier organization or the citizen wallet).
 * [type] holds an InstanceIdType value ("organization" or "physical_person").
 */
@Entity(tableName = "instance_id")
data class InstanceIdEntity(
    @PrimaryKey @ColumnInfo(name = "instance_id") val instanceId: String,
    @ColumnInfo(name = "type") val type: String,
)
