/*
 * Backs OrganizationProfileDao with hand-written Room statements over the organization_profile
 * table. upsert runs upsertAdapter inside a write transaction, and observeAll turns a SELECT into
 * a Flow that Room runs again whenever the table is written. Both adapters bind the row through
 * bindEntity, so the column order of the INSERT and the first four placeholders of the UPDATE must
 * stay in step with it.
 */
package profile.store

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
 * What Room's compiler would generate for OrganizationProfileDao (no annotation processor runs in
 * this build), written like instanceid/InstanceIdDaoImpl.
 */
internal class OrganizationProfileDaoImpl(private val database: RoomDatabase) : OrganizationProfileDao() {

    // @Upsert: insert first, and on a primary-key conflict update the row with the same instance_id.
    private val upsertAdapter =
        EntityUpsertionAdapter(
            object : EntityInsertionAdapter<OrganizationProfile>(database) {
                override fun createQuery(): String =
                    "INSERT INTO `organization_profile` (`instance_id`,`sub`,`name`,`type`) VALUES (?,?,?,?)"

                override fun bind(statement: SupportSQLiteStatement, entity: OrganizationProfile) {
                    bindEntity(statement, entity)
                }
            },
            object : EntityDeletionOrUpdateAdapter<OrganizationProfile>(database) {
                override fun createQuery(): String =
                    "UPDATE `organization_profile` SET `instance_id` = ?,`sub` = ?,`name` = ?,`type` = ? WHERE `instance_id` = ?"

                // The UPDATE has five placeholders: bindEntity fills the four SET values, and the
                // fifth is the WHERE key. Upserting instance_id "a" over an existing row "a" binds
                // a, sub, name, type, a, so only sub, name and type change.
                override fun bind(statement: SupportSQLiteStatement, entity: OrganizationProfile) {
                    bindEntity(statement, entity)
                    statement.bindString(5, entity.instanceId)
                }
            },
        )

    override fun observeAll(): Flow<List<OrganizationProfile>> {
        // The query comes from Room's pool and takes no arguments; the flow holds it for its whole
        // life, and only finalize below gives it back.
        val query = RoomSQLiteQuery.acquire("SELECT * FROM organization_profile", 0)
        // false marks a plain read; the table name array is what Room watches, so each write to
        // organization_profile makes the flow run call again and emit a fresh list.
        return CoroutinesRoom.createFlow(
            database,
            false,
            arrayOf("organization_profile"),
            object : Callable<List<OrganizationProfile>> {
                override fun call(): List<OrganizationProfile> {
                    val cursor = query(database, query, false, null)
                    try {
                        // Columns are found by name because SELECT * does not fix their order; a
                        // missing column throws rather than reading the wrong one. An empty table
                        // gives an empty list.
                        val idIndex = getColumnIndexOrThrow(cursor, "instance_id")
                        val subIndex = getColumnIndexOrThrow(cursor, "sub")
                        val nameIndex = getColumnIndexOrThrow(cursor, "name")
                        val typeIndex = getColumnIndexOrThrow(cursor, "type")
                        val result = ArrayList<OrganizationProfile>(cursor.count)
                        while (cursor.moveToNext()) {
                            result.add(
                                OrganizationProfile(
                                    cursor.getString(idIndex),
                                    cursor.getString(subIndex),
                                    cursor.getString(nameIndex),
                                    cursor.getString(typeIndex),
                                ),
                            )
                        }
                        return result
                    } finally {
                        cursor.close()
                    }
                }

                protected fun finalize() {
                    query.release()
                }
            },
        )
    }

    override suspend fun upsert(entity: OrganizationProfile) {
        // true runs the block on Room's transaction executor. If either statement throws,
        // endTransaction runs without setTransactionSuccessful and rolls the write back.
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
         * Positions 1 to 4 follow the column order of both SQL strings; every field is a non-null
         * String, so bindString is enough.
         */
        private fun bindEntity(statement: SupportSQLiteStatement, entity: OrganizationProfile) {
            statement.bindString(1, entity.instanceId)
            statement.bindString(2, entity.sub)
            statement.bindString(3, entity.name)
            statement.bindString(4, entity.type)
        }
    }
}
