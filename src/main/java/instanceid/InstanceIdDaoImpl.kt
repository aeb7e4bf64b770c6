/*
 * Stores and reads instance id rows in the instance_id table through Room, where each row pairs an
 * id string with a type string. Reads come back as a Flow that Room re-runs whenever the
 * instance_id table is invalidated, so collectors see fresh lists after every write. Writes go
 * through CoroutinesRoom.execute inside explicit transactions. Inserts use an upsertion adapter
 * that combines an insert statement with an update statement keyed on instance_id. Deletes reuse
 * one shared statement that is acquired, bound and released per call.
 */
package instanceid

import kotlinx.coroutines.flow.Flow
import androidx.room.CoroutinesRoom
import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.room.EntityInsertionAdapter
import androidx.room.EntityUpsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import androidx.sqlite.db.SupportSQLiteStatement
import java.util.concurrent.Callable

class InstanceIdDaoImpl(private val database: RoomDatabase) : InstanceIdDao {

    /**
     * Upsert tries the insert adapter first and falls back to the update adapter on a
     * unique-constraint conflict, so saving an id that already exists overwrites its type instead
     * of failing.
     */
    private val upsertAdapter: EntityUpsertionAdapter<InstanceIdEntity>
    /**
     * One compiled DELETE statement is shared across calls, so every acquire in delete must be
     * paired with a release.
     */
    private val deleteStatement = DeleteInstanceIdStatement(database)

    init {
        this.upsertAdapter = EntityUpsertionAdapter(InstanceIdInsertAdapter(database), InstanceIdUpdateAdapter(database))
    }

    override fun getInstanceIds(): Flow<List<InstanceIdEntity>> {

        // The query has no placeholders, hence zero arguments; it is not released after one run
        // because the Flow re-executes it on every change to the table.
        val roomHashMap = RoomSQLiteQuery.acquire("SELECT * FROM instance_id", 0)
        // The false flag runs each read outside a transaction, and the table array tells Room
        // which invalidations trigger a new emission.
        val sql2 = CoroutinesRoom.createFlow(
            database,
            false,
            arrayOf("instance_id"),
            object : Callable<List<InstanceIdEntity>> {
                override fun call(): List<InstanceIdEntity> {

                    // The false argument reads directly from the live cursor without first copying
                    // it into memory.
                    val cursor = query(database, roomHashMap, false, null)
                    try {

                        // Column indexes are looked up by name once per run, so the column order
                        // of SELECT * does not matter, and a missing column throws instead of
                        // returning misread data.
                        val n = getColumnIndexOrThrow(cursor, "instance_id")
                        val c = getColumnIndexOrThrow(cursor, "type")
                        // The list is pre-sized to the row count, so a table with three rows
                        // allocates exactly three slots.
                        val arrayList = ArrayList<InstanceIdEntity>(cursor.count)
                        while (cursor.moveToNext()) {
                            val string = cursor.getString(n)
                            val string2 = cursor.getString(c)
                            arrayList.add(InstanceIdEntity(string, string2))
                        }
                        return arrayList
                    } finally {
                        // The cursor is closed even if reading a row throws.
                        cursor.close()
                    }
                }

                // Releases the acquired query once this callable is collected.
                protected fun finalize() {
                    roomHashMap.release()
                }
            }
        )

        return sql2
    }

    override suspend fun insert(instanceId: InstanceIdEntity) {
        // The true flag runs the block on Room's transaction executor; the explicit begin, set and
        // end calls below commit the upsert only if it finishes without throwing.
        CoroutinesRoom.execute(database, true, object : Callable<Unit> {
            override fun call() {

                database.beginTransaction()
                try {
                    upsertAdapter.upsert(instanceId)
                    database.setTransactionSuccessful()
                } finally {
                    database.endTransaction()
                }
            }
        })
    }

    override suspend fun delete(instanceId: String) {
        CoroutinesRoom.execute(database, true, object : Callable<Unit> {

            override fun call() {
                val obj = deleteStatement.acquire()
                var i = 1
                // Binds the id to the single placeholder in the DELETE statement.
                obj.bindString(i, instanceId)

                try {
                    database.beginTransaction()
                    try {
                        // An id with no matching row deletes nothing and raises no error.
                        obj.executeUpdateDelete()
                        database.setTransactionSuccessful()
                    } finally {
                        database.endTransaction()
                    }
                } finally {
                    // Release sits in the outer finally, so the shared statement goes back for
                    // reuse even when the transaction throws.
                    deleteStatement.release(obj)
                }
            }
        })
    }

    class DeleteInstanceIdStatement(database: RoomDatabase) : SharedSQLiteStatement(database) {

        override fun createQuery(): String {
            return "DELETE FROM instance_id WHERE instance_id = ?"
        }
    }

    class InstanceIdInsertAdapter(database: RoomDatabase) : EntityInsertionAdapter<InstanceIdEntity>(database) {

        override fun createQuery(): String {
            return "INSERT INTO `instance_id` (`instance_id`,`type`) VALUES (?,?)"
        }

        override fun bind(statement: SupportSQLiteStatement, o: InstanceIdEntity) {

            return bindEntity(statement, o)
        }

        protected fun bindEntity(
            statement: SupportSQLiteStatement,
            entity: InstanceIdEntity
        ) {

            // Bind positions follow the column order in the INSERT, so position 1 is instance_id
            // and position 2 is type.
            statement.bindString(1, entity.instanceId)
            statement.bindString(2, entity.type)
        }
    }

    class InstanceIdUpdateAdapter(database: RoomDatabase) : EntityDeletionOrUpdateAdapter<InstanceIdEntity>(database) {

        override fun createQuery(): String {
            return "UPDATE `instance_id` SET `instance_id` = ?,`type` = ? WHERE `instance_id` = ?"
        }

        override fun bind(statement: SupportSQLiteStatement, o: InstanceIdEntity) {

            return bindEntity(statement, o)
        }

        protected fun bindEntity(
            statement: SupportSQLiteStatement,
            entity: InstanceIdEntity
        ) {
            statement.bindString(1, entity.instanceId)
            statement.bindString(2, entity.type)
            // The third binding fills the WHERE clause with the same id, so the update rewrites
            // only the type of the matching row and leaves the key unchanged.
            statement.bindString(3, entity.instanceId)
        }
    }

    companion object {
        // No type converters are needed: both columns are plain TEXT.
        fun getRequiredConverters(): List<Class<*>> {
            return emptyList()
        }
    }
}
