package cz.gov.sellalia.citizen.core.db

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenHelper
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import dao.CitizenDao

/**
 * Room's implementation of CitizenDatabase, written out like the tree's other _Impl classes,
 * because Room.databaseBuilder loads it by name. The database has no tables of its own (no query
 * of the module uses one); only Room's bookkeeping table is created, so it opens, validates and
 * is wiped like the others.
 */
class CitizenDatabase_Impl : CitizenDatabase() {
    private val daoInstance: CitizenDao by lazy { object : CitizenDao {} }

    override fun getCitizenDao(): CitizenDao = daoInstance

    // No tables, so there are no rows to delete.
    override fun clearAllTables() = Unit

    override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
        val openCallback = RoomOpenHelper(config, object : RoomOpenHelper.Delegate(1) {
            override fun createAllTables(db: SupportSQLiteDatabase) {
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '$IDENTITY_HASH')")
            }

            override fun dropAllTables(db: SupportSQLiteDatabase) {
                callbacks()?.forEach { it.onDestructiveMigration(db) }
            }

            override fun onCreate(db: SupportSQLiteDatabase) {
                callbacks()?.forEach { it.onCreate(db) }
            }

            override fun onOpen(db: SupportSQLiteDatabase) {
                opened(db)
                callbacks()?.forEach { it.onOpen(db) }
            }

            override fun onValidateSchema(db: SupportSQLiteDatabase) = RoomOpenHelper.ValidationResult(true, null)
        }, IDENTITY_HASH, IDENTITY_HASH)
        val helperConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
            .name(config.name)
            .callback(openCallback)
            .build()
        return config.sqliteOpenHelperFactory.create(helperConfig)
    }

    override fun createInvalidationTracker(): InvalidationTracker = InvalidationTracker(this, HashMap(), HashMap())

    private fun callbacks() = mCallbacks

    private fun opened(db: SupportSQLiteDatabase) {
        mDatabase = db
        internalInitInvalidationTracker(db)
    }

    private companion object {
        // Schema identity kept in room_master_table; it changes only if tables are ever added.
        const val IDENTITY_HASH = "citizen_database_v1"
    }
}
