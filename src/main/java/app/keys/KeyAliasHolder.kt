package app.keys

import app.filestore.FolderRef

/**
 * The storage folder of one instance id: its keys and certificates live below it, so deleting it
 * removes everything stored for that instance.
 */
data class KeyAliasHolder(val alias: KeyAlias) : FolderRef() {
    override val parent: FolderRef? = null
    override val name: String = alias.value
}
