package app.registry

import app.data.DataRepository
import app.keyops.KeyOperationHandler

/**
 * The citizen's wallet-reader registration (unregisterWalletReaderRegistration): its certificate
 * and its auth key, removed through KeyOperationHandler. The wallet registration itself stays.
 */
class CitizenRegistry(
    private val readerRepository: DataRepository,
    private val readerCleaner: KeyOperationHandler,
) {
    // Nothing is registered as a reader without a registered wallet, so there is nothing to delete.
    suspend fun delete() {
        val reader = readerRepository.findReader() ?: return
        readerCleaner.handle(reader)
    }
}
