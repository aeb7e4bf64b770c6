package app.keyops

import app.dispatchers.AppDispatchers
import app.filestore.SecureStorage
import app.keyops.model.KeyRequest
import app.repository.InstanceIdRepository
import app.repository.UserKeyRepository
import cz.gov.sellalia.user.internal.core.db.UserDatabase

internal class KeyDataHandlerImpl(
    private val secureStorage: SecureStorage,
    private val keyRepository: UserKeyRepository,
    private val instanceIdRepository: InstanceIdRepository,
    private val database: UserDatabase,
    private val appDispatchers: AppDispatchers,
) : KeyDataHandler {
    /**
     * Steps run in order with nothing caught, so if deleting the key throws, the folder and the
     * instance id are left in place.
     */
    override suspend fun deleteUserData(request: KeyRequest) {
        keyRepository.deleteKey(request = request)
        secureStorage.deleteFolder(request.folderRef())
        clearInstanceId(request = request)
    }

    private suspend fun clearInstanceId(request: KeyRequest) {
        instanceIdRepository.clear(request = request)
    }
}
