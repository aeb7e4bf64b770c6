package net.zetetic.database.sqlcipher

import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory

/**
 * STAND-IN for SQLCipher's open-helper factory (net.zetetic:sqlcipher-android). The real one opens
 * the database through the native "sqlcipher" library, which isn't available on the JVM
 * (Robolectric doesn't intercept System.loadLibrary). This one keeps the class name and the
 * constructor that the databases (CommonDatabase, UserDatabase, CitizenDatabase) call, and passes
 * the opening through to androidx.sqlite's framework factory: the same Room schema and queries,
 * but the file is NOT encrypted and the passphrase is not used.
 */
class SupportOpenHelperFactory(@Suppress("unused") private val passphrase: ByteArray) : SupportSQLiteOpenHelper.Factory {

    override fun create(configuration: SupportSQLiteOpenHelper.Configuration): SupportSQLiteOpenHelper =
        FrameworkSQLiteOpenHelperFactory().create(configuration)
}
