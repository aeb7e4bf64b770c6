package app.processing

import app.keys.KeyAlias

/**
 * Deletes everything stored locally for one verifier instance (keys, files, instance id and,
 * through the cascade, its profile). Implemented by UserDataDeleterImpl.
 */
interface Processor {
    suspend fun process(payload: KeyAlias.ResultPayload)
}
