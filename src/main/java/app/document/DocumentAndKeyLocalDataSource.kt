/*
 * Puts a document store and a device-key store behind one class, both addressed by the same local
 * identifier string. Saving and listing documents go to the DocumentService, and key-pair use,
 * private-key lookup and key deletion go to the KeyStore.
 */
package app.document

import app.keystore3.KeyStore
import deviceauth.DeviceKeyPair

class DocumentAndKeyLocalDataSource(
    private val documentLocalDataSource: DocumentService,
    private val sDeviceKeyLocalDataSource: KeyStore
) {


    suspend fun withKeyPair(localIdentifier: String, block: suspend (keyPair: DeviceKeyPair) -> Unit) {
        sDeviceKeyLocalDataSource.updateKey(localIdentifier, block)
    }

    suspend fun saveDocument(document: Document) {
        documentLocalDataSource.storeDocument(document)
    }

    suspend fun getDocuments() = documentLocalDataSource.fetchDocuments()

    suspend fun getPrivateKey(localIdentifier: String) = sDeviceKeyLocalDataSource.getPrivateKey(localIdentifier)

    /**
     * The document goes first and its key second, both under the same identifier, so neither is
     * left behind on its own.
     */
    suspend fun removeDocument(localIdentifier: String) {
        documentLocalDataSource.remove(localIdentifier)
        sDeviceKeyLocalDataSource.deleteKey(localIdentifier)
    }
}
