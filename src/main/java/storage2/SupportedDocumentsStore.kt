/*
 * Keeps the supported-documents data as one UTF-8 text file in the mdoc folder of secure storage,
 * written by readString and read back by readAll.
 */
package storage2

import app.document.DocumentReader
import app.document.SupportedDocuments
import app.filestore.FileEntry
import app.filestore.SecureStorage
import app.storage.MdocFolder

class SupportedDocumentsStore(
    private val secureStorage: SecureStorage
) : DocumentReader {

    /**
     * Despite its name, this writes value to secure storage under a fixed file name.
     */
    override suspend fun readString(value: String) {
        secureStorage.writeFile(
            FileEntry(
                name = "supported_documents",
                bytes = value.toByteArray()
            ),
            keyAlias
        )
    }

    /**
     * Returns null when readFile returns null, otherwise decodes the bytes as UTF-8.
     */
    override suspend fun readAll(): SupportedDocuments? {
        return secureStorage.readFile(
            "supported_documents",
            keyAlias
        )?.let {
            SupportedDocuments(it.bytes.decodeToString())
        }
    }

    companion object {
        private val keyAlias = MdocFolder.instance
    }
}
