package app.data

import app.keys.KeyAlias

/**
 * The citizen's wallet instance as the wallet-reader jobs see it: the reader is keyed by the
 * citizen instance id (app.reader.ReaderRepository over the instance-id table).
 */
interface DataRepository {
    // Null when the wallet isn't registered.
    suspend fun findReader(): KeyAlias.InstanceStatusRequest?

    // Fails when the wallet isn't registered: a reader needs a registered wallet instance.
    suspend fun requireReader(): KeyAlias.InstanceStatusRequest
}
