package instanceid

import kotlinx.coroutines.flow.Flow
import n0.i_2
import n0.j_2
import n0.k_2
import n0.s_2
import n0.v_2
import n0.y_2
import java.util.concurrent.Callable

class InstanceIdDaoImpl(private val database: s_2) : InstanceIdDao {

    private val upsertAdapter: k_2<InstanceIdEntity>
    private val deleteStatement = DeleteInstanceIdStatement(database)

    init {
        // The update adapter matches rows on instance_id, so an existing row is found by its id
        // alone.
        this.upsertAdapter = k_2(InstanceIdInsertAdapter(database), InstanceIdUpdateAdapter(database))
    }

    override fun getInstanceIds(): Flow<List<InstanceIdEntity>> {

        val roomHashMap = v_2.l4.a("SELECT * FROM instance_id", 0)
        val sql2 = androidx.room.a_2.a.a(
            database,
            false,
            arrayOf("instance_id"),
            object : Callable<List<InstanceIdEntity>> {
                override fun call(): List<InstanceIdEntity> {

                    val cursor = o0.b_2.c(database, roomHashMap, false, null)
                    try {

                        // Column indexes are looked up by name once, so the loop does not depend
                        // on the column order of SELECT *.
                        val n = o0.a_2.d(cursor, "instance_id")
                        val c = o0.a_2.d(cursor, "type")
                        // Sized to the row count; an empty table yields an empty list.
                        val arrayList = ArrayList<InstanceIdEntity>(cursor.count)
                        while (cursor.moveToNext()) {
                            val string = cursor.getString(n)
                            val string2 = cursor.getString(c)
                            arrayList.add(InstanceIdEntity(string, string2))
                        }
                        return arrayList
                    } finally {
                        // Closed in finally, so a failure while reading a row still releases the
                        // cursor.
                        cursor.close()
                    }
                }

                // Releases the acquired query once this callable is collected.
                protected fun finalize() {
                    roomHashMap.t()
                }
            }
        )

        return sql2
    }

    override suspend fun insert(instanceId: InstanceIdEntity) {
        androidx.room.a_2.a.c(database, true, object : Callable<Unit> {
            override fun call() {

                // j() sits in finally, so it follows e() even when the write throws; D() is
                // reached only after the write returns.
                database.e()
                try {
                    upsertAdapter.b(instanceId)
                    database.D()
                } finally {
                    database.j()
                }
            }
        })
    }

    override suspend fun delete(instanceId: String) {
        androidx.room.a_2.a.c(database, true, object : Callable<Unit> {

            override fun call() {
                val obj = deleteStatement.b()
                var i = 1
                // Placeholders are 1-based; index 1 is the single ? in the DELETE.
                obj.T(i, instanceId)

                // From here on, h() gets the statement back whether or not the nested block
                // throws.
                try {
                    database.e()
                    try {
                        obj.a0()
                        database.D()
                    } finally {
                        database.j()
                    }
                } finally {
                    deleteStatement.h(obj)
                }
            }
        })
    }

    /**
     * Deletes by exact id; an id that is not stored matches no rows and changes nothing.
     */
    class DeleteInstanceIdStatement(database: s_2) : y_2(database) {

        override fun e(): String {
            return "DELETE FROM instance_id WHERE instance_id = ?"
        }
    }

    class InstanceIdInsertAdapter(database: s_2) : j_2<InstanceIdEntity>(database) {

        override fun e(): String {
            return "INSERT INTO `instance_id` (`instance_id`,`type`) VALUES (?,?)"
        }

        override fun i(statement: r0.k_2, o: InstanceIdEntity) {

            return bindEntity(statement, o)
        }

        protected fun bindEntity(
            statement: r0.k_2,
            entity: InstanceIdEntity
        ) {

            // Bind order follows the column list: instance_id first, then type.
            statement.T(1, entity.instanceId)
            statement.T(2, entity.type)
        }
    }

    class InstanceIdUpdateAdapter(database: s_2) : i_2<InstanceIdEntity>(database) {

        override fun e(): String {
            return "UPDATE `instance_id` SET `instance_id` = ?,`type` = ? WHERE `instance_id` = ?"
        }

        override fun i(statement: r0.k_2, o: InstanceIdEntity) {

            return bindEntity(statement, o)
        }

        protected fun bindEntity(
            statement: r0.k_2,
            entity: InstanceIdEntity
        ) {
            statement.T(1, entity.instanceId)
            statement.T(2, entity.type)
            // The third placeholder is the WHERE key and takes the same id as the first, so an
            // update never changes a row's id.
            statement.T(3, entity.instanceId)
        }
    }

    companion object {
        fun emptyInstanceIds(): List<InstanceIdEntity> {
            return emptyList()
        }
    }
}
