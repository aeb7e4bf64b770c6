package app.reader.storage

import app.data.DataRepository
import auth.remote.CertAuthClient

/**
 * The stored wallet-reader certificate (clearWalletReaderCertificate). Clearing removes only the
 * certificate; the auth key stays, so a new certificate can be issued for the same registration.
 */
class ReaderStore(
    private val readerRepository: DataRepository,
    private val certificateStore: CertAuthClient,
) {
    // Without a registered wallet there is no reader certificate to remove.
    suspend fun clear() {
        val reader = readerRepository.findReader() ?: return
        certificateStore.authenticate(reader)
    }
}
