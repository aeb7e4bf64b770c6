/*
 * Keeps documents as encoded files in the documents folder of secure storage, each named by its
 * document type. Storing encodes a document, fetching wraps every file in that folder and decodes
 * them together, and removing deletes a file by key.
 */
package storage2

import app.document.Document
import app.document.DocumentCbor
import app.document.DocumentDecoder
import app.document.DocumentService
import app.filestore.FileEntry
import app.filestore.SecureStorage
import app.storage.MdocFolder
import cz.gov.sellalia.library.common.internal.core.cbor.CborCollection

class DocumentStore(
    private val secureStorage: SecureStorage,
) : DocumentService {

    private fun Document.toStoredDocument(): FileEntry {
        val normalizedKey = normalizeKey(this.type.value)
        return FileEntry(
            normalizedKey,
            DocumentDecoder.encode(this).bytes
        )
    }

    /**
     * Returns the key unchanged, but storing and removing both pass through it, so any change must
     * keep their file names matching.
     */
    private fun normalizeKey(key: String): String {
        return key
    }

    /**
     * Each file's bytes become a CBOR map before a single decode call.
     */
    override suspend fun fetchDocuments(): List<Document> {
        return DocumentDecoder.decode(
            secureStorage.readAllFiles(storageKey)
                .map { DocumentCbor(CborCollection.CborMap(it.bytes)) }
        )
    }


    override suspend fun storeDocument(document: Document) {
        secureStorage.writeFile(document.toStoredDocument(), storageKey)
    }

    override suspend fun remove(key: String) {
        secureStorage.deleteFile(normalizeKey(key), storageKey)
    }

    companion object {
        private val storageKey = MdocFolder.DocumentsFolder.instance
    }
}
