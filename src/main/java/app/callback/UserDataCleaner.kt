package app.callback

import app.cbor.CborKeys
import app.coroutines.AppDispatchers
import app.filestore.SecureStorage
import app.instanceid.InstanceIdRepository
import app.keyops.KeyDataHandler
import app.keyops.KeyRequest
import app.keystore3.KeyRepository
import app.storage.MdocFolder
import cz.gov.sellalia.citizen.core.db.CitizenDatabase
import storage.PreferencesStore

class UserDataCleaner(
    private val secureStorage: SecureStorage,
    private val keyRepository: KeyRepository,
    private val database: CitizenDatabase,
    private val sharedPrefs: PreferencesStore,
    private val appDispatchers: AppDispatchers,
    private val instanceIdRepository: InstanceIdRepository,
    private val deleteUserDataUseCase: KeyDataHandler
) : Converter {

    /**
     * Steps run in sequence, and an exception from any step skips the ones after it, so a failed
     * run can leave data partly cleared.
     */
    override suspend fun convert() {
        keyRepository.loadKey()
        secureStorage.clearFolder(MdocFolder.instance)
        CborKeys.clear(database, appDispatchers)
        sharedPrefs.deleteAll()
        deleteInstanceIdData()
    }

    /**
     * The instance status is read first and passed into the key deletion request.
     */
    private suspend fun deleteInstanceIdData() {
        val status = instanceIdRepository.loadInstanceStatus()
        deleteUserDataUseCase.deleteKeys(
            KeyRequest.Instance(status)
        )
    }
}
