/*
 * Sends wallet documents to the reader service's sync call, tagged with the registered user's id.
 */
package app.document

import wallet.WalletRegistrationRepository

class DocumentRegistrar(
    private val documentRepository: ReaderService,
    private val walletRegistrationRepository: WalletRegistrationRepository,
) {
    /**
     * The user id is read from the registration repository on every call, not cached, so each sync
     * uses the id current at that moment.
     */
    suspend fun registerDocuments(documents: List<DocumentToSync>) {
        documentRepository.syncDocuments(
            documentsToSync = documents,
            userId = walletRegistrationRepository.getUserId().value,
        )
    }
}
