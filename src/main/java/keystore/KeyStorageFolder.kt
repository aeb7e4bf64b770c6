/*
 * Names a folder "keys" beneath any given parent folder reference.
 */
package keystore

import app.filestore.FolderRef

internal data class KeyStorageFolder(override val parent: FolderRef) : FolderRef() {
    override val name: String = "keys"
}
