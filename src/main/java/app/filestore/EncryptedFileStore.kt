/*
 * Keeps each FileEntry as an encrypted file under the app's no-backup directory, in a subdirectory
 * given by the FolderRef path. Reads and writes pass through Jetpack Security's EncryptedFile,
 * using AES256-GCM with the master key alias from MasterKeyProvider. Reads, writes, single deletes
 * and folder clears run inside a mutex from FileLocks for the folder's directory. Blocking disk
 * work runs on the IO dispatcher.
 */
package app.filestore

import app.coroutines.AppDispatchers
import android.content.Context
import java.io.File
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import app.crypto.MasterKeyProvider
import androidx.security.crypto.EncryptedFile

class EncryptedFileStore(
    private val context: Context,
    private val appDispatchers: AppDispatchers
) : SecureStorage {

    override suspend fun readFile(name: String, folder: FolderRef): FileEntry? {
        return readKeyFor(folder).withLock {
            // The existence check runs under the same lock as the read. A missing file gives null
            // instead of an exception.
            if (exists(name, folder)) {
                withContext(appDispatchers.io) {
                    val file = File(fileFor(folder), name)
                    openEncryptedFile(file).openFileInput().use { input ->
                        FileEntry(name, input.readBytes())
                    }
                }
            } else null
        }
    }


    override suspend fun writeFile(entry: FileEntry, folder: FolderRef) {
        readKeyFor(folder).withLock {
            // The old file is removed first so the encrypted output starts from scratch.
            deleteFileIn(entry.name, folder)
            val file = File(ensureFolder(folder), entry.name)
            openEncryptedFile(file).openFileOutput().use { it.write(entry.bytes) }
        }
    }

    override fun exists(name: String, folder: FolderRef): Boolean = File(fileFor(folder), name).exists()

    /**
     * listFiles returns null when the directory does not exist, so a missing folder yields an
     * empty list.
     */
    private fun listFiles2(folder: FolderRef): List<File> = fileFor(folder).listFiles()?.toList().orEmpty()

    override suspend fun readAllFiles(folder: FolderRef): List<FileEntry> = withContext(appDispatchers.io) {
        // The listing is not locked; each readFile locks on its own. A file deleted in between
        // reads as null and mapNotNull drops it.
        listFiles2(folder)
            .filter(File::isFile)
            .mapNotNull { readFile(it.name, folder) }
    }

    override suspend fun writeAll(entries: List<FileEntry>, folder: FolderRef) {
        // Writes run one after another, each under its own lock. If one throws, the earlier files
        // stay written.
        entries.forEach { writeFile(it, folder) }
    }

    override suspend fun clearFolder(folder: FolderRef) {
        deleteFolder(fileFor(folder))
    }

    override suspend fun deleteFile(name: String, folder: FolderRef) {
        readKeyFor(folder).withLock {
            deleteFileIn(name, folder)
        }
    }

    override suspend fun deleteNamedFolders(folder: FolderRef, name: String) {
        deleteMatchingFolders(fileFor(folder), name)
    }

    /**
     * Takes no lock itself. Callers such as writeFile already hold the folder's mutex, and a
     * coroutine Mutex is not reentrant, so locking here would suspend forever.
     */
    private suspend fun deleteFileIn(name: String, folder: FolderRef) = withContext(appDispatchers.io) {
        File(fileFor(folder), name).delete()
    }

    private suspend fun deleteFolder(dir: File) = readKeyFile(dir).withLock {
        withContext(appDispatchers.io) {
            dir.deleteRecursively()
        }
    }

    private fun ensureFolder(folder: FolderRef) = fileFor(folder).apply { mkdirs() }

    private suspend fun openEncryptedFile(file: File) = EncryptedFile.Builder(
        file, context, MasterKeyProvider.getOrCreateMasterKey().keyAlias, EncryptedFile.FileEncryptionScheme.AES256_GCM_HKDF_4KB
    ).build()

    private suspend fun readKeyFor(folder: FolderRef) = readKeyFile(fileFor(folder))

    private suspend fun readKeyFile(file: File) = FileLocks.mutexFor(file)

    // The path runs through the parents, so clearing a folder clears its subfolders too and
    // same-named folders under different parents stay apart.
    private fun fileFor(folder: FolderRef) = File(context.noBackupFilesDir, folder.path)

    // Deletes the subfolders called [name] and searches the other subfolders recursively.
    private suspend fun deleteMatchingFolders(dir: File, name: String) {
        dir.listFiles()
            ?.filter { it.isDirectory }
            ?.apply { filter { it.name == name }.forEach { deleteFolder(it) } }
            ?.filter { it.name != name }
            ?.forEach { deleteMatchingFolders(it, name) }
    }
}
