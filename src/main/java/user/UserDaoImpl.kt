/*
 * Keeps the citizen's name in physical_person_profile through hand-written Room statements, one
 * row per instance id. upsert writes through upsertAdapter inside a transaction; observeAll maps
 * every row to a PhysicalPersonProfile and emits the list again each time Room sees the table
 * change. bindEntity fills the first three placeholders for both the INSERT and the UPDATE, so a
 * new column has to go into it, into both SQL strings and into the WHERE index together.
 */
package user

import androidx.room.CoroutinesRoom
import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.room.EntityInsertionAdapter
import androidx.room.EntityUpsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import androidx.sqlite.db.SupportSQLiteStatement
import java.util.concurrent.Callable
import kotlinx.coroutines.flow.Flow

/**
 * What Room's compiler would generate for UserDao (no annotation processor runs in this build),
 * written like instanceid/InstanceIdDaoImpl.
 */
class UserDaoImpl(private val database: RoomDatabase) : UserDao {

    // Upsert: insert first, and on a primary-key conflict update the row with the same instance_id.
    private val upsertAdapter =
        EntityUpsertionAdapter(
            object : EntityInsertionAdapter<PhysicalPersonProfile>(database) {
                override fun createQuery(): String =
                    "INSERT INTO `physical_person_profile` (`instance_id`,`given_name`,`family_name`) VALUES (?,?,?)"

                override fun bind(statement: SupportSQLiteStatement, entity: PhysicalPersonProfile) {
                    bindEntity(statement, entity)
                }
            },
            object : EntityDeletionOrUpdateAdapter<PhysicalPersonProfile>(database) {
                override fun createQuery(): String =
                    "UPDATE `physical_person_profile` SET `instance_id` = ?,`given_name` = ?,`family_name` = ? WHERE `instance_id` = ?"

                // The fourth placeholder is the WHERE key, after the three SET values. For an
                // existing row "a", the update binds a, given name, family name, a, replacing both
                // names of that row.
                override fun bind(statement: SupportSQLiteStatement, entity: PhysicalPersonProfile) {
                    bindEntity(statement, entity)
                    statement.bindString(4, entity.instanceId)
                }
            },
        )

    override fun observeAll(): Flow<List<PhysicalPersonProfile>> {
        // Taken from Room's query pool with no bound arguments and kept until finalize releases
        // it.
        val query = RoomSQLiteQuery.acquire("SELECT * FROM physical_person_profile", 0)
        // The array names the table Room observes; any write to physical_person_profile re-runs
        // call and the flow emits the new list.
        return CoroutinesRoom.createFlow(
            database,
            false,
            arrayOf("physical_person_profile"),
            object : Callable<List<PhysicalPersonProfile>> {
                override fun call(): List<PhysicalPersonProfile> {
                    val cursor = query(database, query, false, null)
                    try {
                        val idIndex = getColumnIndexOrThrow(cursor, "instance_id")
                        val givenIndex = getColumnIndexOrThrow(cursor, "given_name")
                        val familyIndex = getColumnIndexOrThrow(cursor, "family_name")
                        // cursor.count presizes the list; moveToNext starts before the first row,
                        // so each row is read once and an empty table ends the loop at once.
                        val result = ArrayList<PhysicalPersonProfile>(cursor.count)
                        while (cursor.moveToNext()) {
                            result.add(
                                PhysicalPersonProfile(
                                    cursor.getString(idIndex),
                                    cursor.getString(givenIndex),
                                    cursor.getString(familyIndex),
                                ),
                            )
                        }
                        return result
                    } finally {
                        // Closing in finally frees the cursor even when a column lookup throws.
                        cursor.close()
                    }
                }

                // Runs when the callable is collected, returning the pooled query that every
                // re-run of the flow used.
                protected fun finalize() {
                    query.release()
                }
            },
        )
    }

    override suspend fun upsert(entity: PhysicalPersonProfile) {
        // The begin/end pair makes the insert and the fallback update one unit; a throw skips
        // setTransactionSuccessful, so endTransaction rolls back.
        CoroutinesRoom.execute(database, true, Callable {
            database.beginTransaction()
            try {
                upsertAdapter.upsert(entity)
                database.setTransactionSuccessful()
            } finally {
                database.endTransaction()
            }
        })
    }

    companion object {
        // No type converters are needed: all columns are plain TEXT.
        fun getRequiredConverters(): List<Class<*>> = emptyList()

        /**
         * Indexes 1 to 3 match the column order of both SQL strings.
         */
        private fun bindEntity(statement: SupportSQLiteStatement, entity: PhysicalPersonProfile) {
            statement.bindString(1, entity.instanceId)
            statement.bindString(2, entity.givenName)
            statement.bindString(3, entity.familyName)
        }
    }
}
