package app.filestore

/**
 * The kinds of top-level folder the certificate stores use; each names its own directory under
 * the store's root.
 */
enum class StorageRootType(val folderName: String) {
    DEFAULT("certificates"),
}

/**
 * A top-level folder of the encrypted file store that other folders are placed in, such as the
 * certificate folders of the trusted list.
 */
data class StorageRoot(val type: StorageRootType) : Folder() {
    override val parent: FolderRef? = null
    override val name: String = type.folderName
}
