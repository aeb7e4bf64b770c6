package app.database

import app.filestore.FileEntry
import app.filestore.FolderRef
import app.filestore.SecureStorage
import app.util.ByteSource
import database.KeyResult
import database.PasswordProvider
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Keeps one random database key in the encrypted file store: made on first use, read back on every
 * later launch, so the databases written earlier stay readable.
 */
class DatabaseKeyProvider(
    private val byteSource: ByteSource,
    private val secureStorage: SecureStorage,
) : PasswordProvider {

    override suspend fun provide(): KeyResult = lock.withLock {
        val stored = secureStorage.readFile(KEY_FILE, KeyFolder)
        if (stored != null) {
            KeyResult(stored.bytes)
        } else {
            val bytes = byteSource.nextBytes(KEY_LENGTH)
            secureStorage.writeFile(FileEntry(KEY_FILE, bytes), KeyFolder)
            KeyResult(bytes)
        }
    }

    private object KeyFolder : FolderRef() {
        override val parent: FolderRef? = null
        override val name: String = "database"
    }

    private companion object {
        const val KEY_FILE = "database_key"

        // 256 bits, SQLCipher's key size.
        const val KEY_LENGTH = 32

        // The provider is a Koin factory and the databases open on different threads; one lock
        // keeps two first launches from each writing a different key.
        val lock = Mutex()
    }
}
