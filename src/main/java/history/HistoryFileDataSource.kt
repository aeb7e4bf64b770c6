package history

import app.filestore.FileEntry
import app.filestore.SecureStorage
import app.storage.MdocFolder
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json

/**
 * Keeps the proving history as one encrypted file in the citizen's mdoc folder, a JSON array of
 * the entries in the order they were added. The citizen data wipe clears that folder, so the
 * history goes with the rest of the citizen's data.
 */
class HistoryFileDataSource(
    private val secureStorage: SecureStorage
) : HistoryLocalDataSource {

    // Insert reads the file and writes it back; the lock keeps two inserts from losing one.
    private val lock = Mutex()

    override suspend fun getAll(): List<HistoryLogEntry> = lock.withLock {
        readEntries().map { HistoryLogEntry.box(it) }
    }

    override suspend fun insert(str: String) = lock.withLock {
        val entries = readEntries() + str
        secureStorage.writeFile(FileEntry(FILE_NAME, Json.encodeToString(serializer, entries).toByteArray()), folder)
    }

    override suspend fun clearAll() = lock.withLock {
        secureStorage.deleteFile(FILE_NAME, folder)
    }

    private suspend fun readEntries(): List<String> =
        secureStorage.readFile(FILE_NAME, folder)
            ?.let { Json.decodeFromString(serializer, it.bytes.decodeToString()) }
            .orEmpty()

    private companion object {
        const val FILE_NAME = "proving_history"
        val folder = MdocFolder.instance
        val serializer = ListSerializer(String.serializer())
    }
}
