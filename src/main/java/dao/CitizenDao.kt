package dao

import androidx.room.Dao

/**
 * Data access of the citizen database. No query of the tree reads or writes a citizen table, so it
 * declares none; the database itself is still opened and wiped with the citizen's data.
 */
@Dao
interface CitizenDao
