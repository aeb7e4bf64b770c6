/*
 * Room database that exposes DAOs for users, instance ids and organization profiles. Callers
 * obtain it through open, which builds it under the USER database name. The encryption key is
 * fetched at build time and handed to the SQLCipher open-helper factory, so every DAO reads and
 * writes through that factory.
 */
package cz.gov.sellalia.user.internal.core.db

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import database.DatabaseName
import instanceid.InstanceIdDao
import kotlinx.coroutines.runBlocking
import net.zetetic.database.sqlcipher.SupportOpenHelperFactory
import database.PasswordProvider
import profile.store.ProfileDao
import user.UserDao

internal abstract class UserDatabase : RoomDatabase() {
    abstract fun userDao(): UserDao
    abstract fun instanceIdDao(): InstanceIdDao
    abstract fun organizationProfileStore(): ProfileDao

    companion object {
        // The database is encrypted with SQLCipher using the key obtained from the password provider.
        fun open(context: Context, passwordProvider: PasswordProvider) =
            Room.databaseBuilder(
                context = context,
                klass = UserDatabase::class.java,
                name = DatabaseName.USER.value,
            )
                .openHelperFactory(SupportOpenHelperFactory(runBlocking { passwordProvider.provide() }.toBytes()))
                .build()
    }
}
