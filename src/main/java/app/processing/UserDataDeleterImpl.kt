/*
 * Deletes the data kept for one key alias payload. It first sends a deletion request through the
 * key data handler, then clears the secure-storage folder tied to the same payload.
 */
package app.processing

import app.filestore.SecureStorage
import app.keys.KeyAlias
import app.keyops.KeyDataHandler
import app.keys.KeyAliasHolder
import app.keys.KeyRequest

class UserDataDeleterImpl(
    private val deleteUserDataUseCase: KeyDataHandler,
    private val secureStorage: SecureStorage,
) : Processor {

    override suspend fun process(payload: KeyAlias.ResultPayload) {
        // If this throws, the folder below is never cleared.
        runDeleteUseCase(payload)
        // The instance's own folder (its files, e.g. the reader certificate and datasets).
        secureStorage.clearFolder(KeyAliasHolder(payload))
    }

    private suspend fun runDeleteUseCase(payload: KeyAlias.ResultPayload) {
        val request = KeyRequest.Payload(payload)
        deleteUserDataUseCase.handle(request)
    }


}
