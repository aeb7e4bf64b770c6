package profile.store

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey
import instanceid.InstanceIdEntity

/**
 * The stored profile of a registered verifier organization, one per verifier instance id. The
 * row goes when its instance id is deleted (ON DELETE CASCADE), as UserDatabase_Impl creates it.
 */
@Entity(
    tableName = "organization_profile",
    foreignKeys = [
        ForeignKey(
            entity = InstanceIdEntity::class,
            parentColumns = ["instance_id"],
            childColumns = ["instance_id"],
            onDelete = ForeignKey.CASCADE,
        ),
    ],
)
data class OrganizationProfile(
    @PrimaryKey @ColumnInfo(name = "instance_id") val instanceId: String,
    @ColumnInfo(name = "sub") val sub: String,
    @ColumnInfo(name = "name") val name: String,
    @ColumnInfo(name = "type") val type: String,
)
