package app.document

/**
 * Local store of the issuer's supported-documents list. The names come from the implementation
 * (storage2.SupportedDocumentsStore): readString stores the text, readAll gives it back.
 */
interface DocumentReader {
    suspend fun readString(value: String)

    suspend fun readAll(): SupportedDocuments?
}
