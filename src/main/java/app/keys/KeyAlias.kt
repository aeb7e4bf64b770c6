package app.keys

/**
 * An instance id registered with the backend, which also names the key group and storage folder of
 * that instance. The subtype says whose id it is: a verifier (organisation) registration or the
 * citizen's own wallet instance; the instance-id table stores that as its type column.
 */
sealed class KeyAlias {
    abstract val value: String

    /** Instance id of a verifier registration. */
    data class ResultPayload(override val value: String) : KeyAlias()

    /** Instance id of the citizen's wallet registration. */
    data class InstanceStatusRequest(override val value: String) : KeyAlias()
}
