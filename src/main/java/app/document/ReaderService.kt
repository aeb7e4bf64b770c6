package app.document

import app.mdoc.DocumentType
import arrow.core.Either
import cz.gov.sellalia.library.common.internal.core.model.exception.NetworkException
import deviceauth.PrivateKeyHolder

/**
 * The citizen's document repository as the facades and the presentation sessions see it.
 * DocumentRepositoryImpl is the only implementation; the member names follow its overrides.
 */
interface ReaderService {
    /** The stored device private key for a document type, or null when there is none. */
    suspend fun getPrivateKey(localIdentifier: String): PrivateKeyHolder?

    /** Every stored document. */
    suspend fun getDocuments(): List<Document>

    /** The stored list of documents the issuer supports, or null before the first sync. */
    suspend fun getSupportedDocuments(): SupportedDocuments?

    /** Every stored document with its validity. */
    suspend fun getExtendedDocuments(): List<ExtendedDocument>

    /** Requests and stores each document; userId is the wallet user id sent to the issuer. */
    suspend fun syncDocuments(documentsToSync: List<DocumentToSync>, userId: String)

    /** Fetches the issuer's supported documents and stores them. */
    suspend fun syncSupportedDocuments(): Either<NetworkException, Unit>

    /** The stored document of that type with its validity, or null. */
    suspend fun getDocument(localIdentifier: DocumentType): ExtendedDocument?

    /** Deletes the stored document of that type and its device key. */
    suspend fun deleteDocument(localIdentifier: String)
}
