package app.filestore

import java.io.File

/**
 * A folder handed on by a wrapping store. It names the same place as the folder it wraps, so what
 * goes in through the wrapper is found again through the plain folder.
 */
class WrappedFolderRef(folder: FolderRef) : FolderRef() {
    override val parent: FolderRef? = folder.parent
    override val name: String = File(folder.path).name
}
