package app.document

/**
 * Local store of the issued documents; storage2.DocumentStore keeps them as encrypted files.
 */
interface DocumentService {
    suspend fun fetchDocuments(): List<Document>

    suspend fun storeDocument(document: Document)

    /** Removes the document stored under key, its document type. */
    suspend fun remove(key: String)
}
