/*
 * Builds the Room database that holds the reader redirect URI table, encrypted through the
 * SQLCipher open helper. The passphrase comes from a key that `getOrCreateKey` fetches or creates
 * with the given password provider.
 */
package cz.gov.sellalia.library.common.internal.core.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import database.DatabaseName
import database.PasswordProvider
import database.getOrCreateKey
import kotlinx.coroutines.runBlocking
import net.zetetic.database.sqlcipher.SupportOpenHelperFactory
import remoteflow.redirect.RemoteFlowReaderRedirectUriDao
import remoteflow.redirect.DbRemoteFlowReaderRedirectUri

@Database(
    entities = [DbRemoteFlowReaderRedirectUri::class],
    version = 1,
    exportSchema = false
)
abstract class CommonDatabase : RoomDatabase() {

    abstract fun getDao(): RemoteFlowReaderRedirectUriDao

    companion object {

        fun createDatabase(context: Context, passwordProvider: PasswordProvider): CommonDatabase {
            val databaseName = DatabaseName.COMMON.value
            // `runBlocking` blocks the calling thread until the key is ready, and `getOrThrow`
            // rethrows a failed key lookup before any database is opened.
            val key = runBlocking { getOrCreateKey(passwordProvider).getOrThrow() }
            val passphrase = key.passphrase
            val factory = SupportOpenHelperFactory(passphrase)
            return Room.databaseBuilder(context, CommonDatabase::class.java, databaseName)
                .openHelperFactory(factory)
                .build()
        }
    }
}
