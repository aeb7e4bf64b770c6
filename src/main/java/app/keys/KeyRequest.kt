package app.keys

import app.filestore.FolderRef
import keystore.KeyGroup
import role.Role

/**
 * A request to delete what is stored for one instance id: its key group (both the auth and the
 * registration key) and its storage folder. The verifier and the citizen wipe paths build it from
 * their own alias type; the instance-id store deletes the alias for any AliasRequest.
 */
sealed class KeyRequest {
    abstract val alias: KeyAlias

    // Same group and folder as KeyAuthRepository uses when it creates the keys of this alias.
    val keyGroup: KeyGroup
        get() = Role.UserInstance(alias.value)

    val relativeRootStorageFolder: FolderRef
        get() = KeyAliasHolder(alias)

    fun folderRef(): FolderRef = KeyAliasHolder(alias)

    sealed class AliasRequest : KeyRequest()

    /** Deletion for a verifier registration. */
    data class Payload(override val alias: KeyAlias.ResultPayload) : AliasRequest()

    /** Deletion for the citizen's wallet instance. */
    data class Instance(override val alias: KeyAlias.InstanceStatusRequest) : AliasRequest()
}
