package app.filestore

/**
 * One file of the encrypted file store: its name inside the folder and its plain-text content.
 */
class FileEntry(val name: String, val bytes: ByteArray)
