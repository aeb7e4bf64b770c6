/*
 * Builds the Room database for citizen data, opened through SQLCipher's SupportOpenHelperFactory
 * with a key from the PasswordProvider. create blocks the calling thread until the suspend provide
 * call returns, turns the key into bytes for the factory, and uses DatabaseName.CITIZEN as the
 * database name. Any failure from the provider surfaces from create.
 */
package cz.gov.sellalia.citizen.core.db

import database.DatabaseName
import database.PasswordProvider
import dao.CitizenDao
import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import kotlinx.coroutines.runBlocking
import net.zetetic.database.sqlcipher.SupportOpenHelperFactory

abstract class CitizenDatabase : RoomDatabase() {
    abstract fun getCitizenDao(): CitizenDao

    companion object Companion {
        fun create(context: Context, passwordProvider: PasswordProvider): CitizenDatabase {
            val cryptoConfig: DatabaseName = DatabaseName.CITIZEN
            // The encryption key has to be known before the database can be opened.
            val passwordKey = runBlocking { passwordProvider.provide() }
            val supportFactory = SupportOpenHelperFactory(passwordKey.toBytes())
            return Room.databaseBuilder(
                context,
                CitizenDatabase::class.java,
                cryptoConfig.value,
            )
                .openHelperFactory(supportFactory)
                .build()
        }
    }
}
