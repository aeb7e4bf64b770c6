/*
 * Removes the data behind a key request in three steps, always in the same order. First it deletes
 * the key from the user key repository. Then it clears the request's folder in secure storage.
 * Last, it passes the request to the instance ID repository as an event.
 */
package app.keyops

import app.coroutines.AppDispatchers
import app.filestore.SecureStorage
import app.keys.KeyRequest
import app.instanceid.InstanceIdRepository
import app.keys.UserKeyRepository
import cz.gov.sellalia.user.internal.core.db.UserDatabase

internal class KeyDataHandlerImpl(
    private val secureStorage: SecureStorage,
    private val keyRepository: UserKeyRepository,
    private val instanceIdRepository: InstanceIdRepository,
    private val database: UserDatabase,
    private val appDispatchers: AppDispatchers,
) : KeyDataHandler {
    /**
     * Each suspend call runs only after the previous one returns. If an earlier step throws, the
     * later steps are skipped, so the folder and the instance ID are untouched when key deletion
     * fails.
     */
    override suspend fun handle(request: KeyRequest) {
        keyRepository.deleteKey(request = request)
        secureStorage.clearFolder(request.folderRef())
        clearInstanceId(request = request)
    }

    private suspend fun clearInstanceId(request: KeyRequest) {
        instanceIdRepository.handleEvent(keyRequest = request)
    }
}
