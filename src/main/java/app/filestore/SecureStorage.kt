package app.filestore

/**
 * Encrypted file storage, one folder per FolderRef. Implemented by EncryptedFileStore (the member
 * names are its names) and wrapped by app.belraro.SecureStorageWrapper.
 */
interface SecureStorage {
    /** Null when the file doesn't exist. */
    suspend fun readFile(name: String, folder: FolderRef): FileEntry?

    /** Replaces the file of the same name. */
    suspend fun writeFile(entry: FileEntry, folder: FolderRef)

    fun exists(name: String, folder: FolderRef): Boolean

    /** Every file directly in the folder; empty when the folder doesn't exist. */
    suspend fun readAllFiles(folder: FolderRef): List<FileEntry>

    suspend fun writeAll(entries: List<FileEntry>, folder: FolderRef)

    /** Deletes the folder with everything below it. */
    suspend fun clearFolder(folder: FolderRef)

    suspend fun deleteFile(name: String, folder: FolderRef)

    /** Deletes every subfolder called [name] anywhere below the folder. */
    suspend fun deleteNamedFolders(folder: FolderRef, name: String)
}
