package app.callback

import app.citizen.data.CitizenStore
import app.coroutines.AppDispatchers
import app.filestore.SecureStorage
import app.instanceid.InstanceIdRepository
import app.keyops.KeyDataHandler
import app.keys.KeyRequest
import app.keystore3.KeyRepository
import app.storage.MdocFolder
import cz.gov.sellalia.citizen.core.db.CitizenDatabase
import kotlinx.coroutines.withContext
import storage.PreferencesStore

class UserDataCleaner(
    private val secureStorage: SecureStorage,
    private val keyRepository: KeyRepository,
    private val database: CitizenDatabase,
    private val sharedPrefs: PreferencesStore,
    private val appDispatchers: AppDispatchers,
    private val instanceIdRepository: InstanceIdRepository,
    private val deleteUserDataUseCase: KeyDataHandler
) : CitizenStore {

    /**
     * Steps run in sequence, and an exception from any step skips the ones after it, so a failed
     * run can leave data partly cleared.
     */
    override suspend fun convert() {
        keyRepository.loadKey()
        secureStorage.clearFolder(MdocFolder.instance)
        // Room works off the main thread only, so the tables are emptied on the io dispatcher.
        withContext(appDispatchers.io) { database.clearAllTables() }
        sharedPrefs.deleteAll()
        deleteInstanceIdData()
    }

    /**
     * The instance status is read first and passed into the key deletion request. Without a
     * stored citizen instance (wallet never registered) there is nothing to delete.
     */
    private suspend fun deleteInstanceIdData() {
        val status = instanceIdRepository.findCitizenId() ?: return
        deleteUserDataUseCase.handle(
            KeyRequest.Instance(status)
        )
    }
}
