package user

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey
import instanceid.InstanceIdEntity

/**
 * The citizen's profile, one per citizen instance id; removed with its instance id (ON DELETE
 * CASCADE), as UserDatabase_Impl creates the table.
 */
@Entity(
    tableName = "physical_person_profile",
    foreignKeys = [
        ForeignKey(
            entity = InstanceIdEntity::class,
            parentColumns = ["instance_id"],
            childColumns = ["instance_id"],
            onDelete = ForeignKey.CASCADE,
        ),
    ],
)
data class PhysicalPersonProfile(
    @PrimaryKey @ColumnInfo(name = "instance_id") val instanceId: String,
    @ColumnInfo(name = "given_name") val givenName: String,
    @ColumnInfo(name = "family_name") val familyName: String,
)
