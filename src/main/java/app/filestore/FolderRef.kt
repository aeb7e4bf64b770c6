package app.filestore

import java.io.File

/**
 * A folder of the encrypted file store, named relative to its parent. Subclasses give the parent
 * and their own name (Java subclasses override the protected getName()); the store resolves the
 * whole chain through [path].
 */
abstract class FolderRef {
    abstract val parent: FolderRef?

    protected abstract val name: String

    /** The folder's path relative to the store's root, parents first. */
    val path: String
        get() = parent?.let { File(it.path, name).path } ?: name
}

/**
 * A folder that other folders are placed in, such as the storage root of the certificate folders.
 */
abstract class Folder : FolderRef()
