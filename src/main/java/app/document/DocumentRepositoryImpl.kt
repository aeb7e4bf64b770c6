/*
 * Implements ReaderService over a remote issuer client and local stores for documents, keys and
 * supported documents. syncDocuments fetches each target with its device key pair and saves it. A
 * failed request is reported and rethrown, which stops the loop, and a not-found error first
 * deletes the local copy. Extended documents get validity info computed from their issuer-signed
 * data.
 */
package app.document

import app.errorreporting.ErrorCapture
import app.logging.Logger
import app.mdoc.DocumentType
import app.mdoc.DocumentValidityInfo
import arrow.core.Either
import arrow.core.raise.either
import cz.gov.sellalia.citizen.document.CredentialIssuerDocumentNotFoundException

class DocumentRepositoryImpl(
    private val documentRemoteDataSource: IssuerClient,
    private val documentAndKeyLocalDataSource: DocumentAndKeyLocalDataSource,
    private val supportedDocumentLocalDataSource: DocumentReader
) : ReaderService {
    override suspend fun getPrivateKey(
        localIdentifier: String
    ) = documentAndKeyLocalDataSource.getPrivateKey(localIdentifier)

    override suspend fun getDocuments() = documentAndKeyLocalDataSource.getDocuments()

    override suspend fun getSupportedDocuments() = supportedDocumentLocalDataSource.readAll()

    override suspend fun getExtendedDocuments() = getDocuments().map { document -> document.toDocumentItem() }

    override suspend fun syncDocuments(documentsToSync: List<DocumentToSync>, userId: String) {

        documentsToSync.forEach {
            val type = it.type.value
            // The type value is also the key identifier, so a later deleteDocument(type) removes
            // both the document and its key.
            documentAndKeyLocalDataSource.withKeyPair(type) { keyPair ->
                val response = documentRemoteDataSource.requestDocument(it.url.value, keyPair, type, userId)
                // A Left never returns: deleteDocumentIfNotFound throws, so the exception leaves
                // withKeyPair and ends the sync for any types still in the list.
                when (response) {
                    is Either.Right -> documentAndKeyLocalDataSource.saveDocument(response.value)
                    is Either.Left -> deleteDocumentIfNotFound(response.value, type)
                }
            }
        }
    }

    override suspend fun syncSupportedDocuments() = either {
      // bind short-circuits the either block when the fetch fails, so readString only gets issuer
      // data that was actually fetched.
      supportedDocumentLocalDataSource.readString(documentRemoteDataSource.fetchIssuerData().bind().value)
    }

    /**
     * Takes the first stored document whose type equals the argument, and returns null when none
     * matches.
     */
    override suspend fun getDocument(localIdentifier: DocumentType) = getDocuments()
        .firstOrNull { it.type == localIdentifier }
        ?.let { document ->
            with(document) {
                toDocumentItem()
            }
        }

    override suspend fun deleteDocument(localIdentifier: String) {
        documentAndKeyLocalDataSource.removeDocument(localIdentifier)
    }

    /**
     * Always throws the request's exception after reporting it; for a not-found API error,
     * deleteDocument(type) runs first.
     */
    private suspend fun deleteDocumentIfNotFound(requestError: DocumentError, type: String): Nothing {
        if (requestError is DocumentError.Issuer &&
            requestError.exception is CredentialIssuerDocumentNotFoundException
        ) {
            Logger.warn("Document with type $type not found on API. Deleting document with key pair.")
            deleteDocument(type)
        }

        // The wrapped exception is only reported, and the original is rethrown, so callers see the
        // issuer's exception type.
        val nullException: Throwable = requestError.exception
        ErrorCapture.capture(DocumentException(nullException))
        throw nullException
    }

    private fun Document.toDocumentItem(): ExtendedDocument {
        val validity = DocumentValidityInfo.fromIssuerSigned(issuerSigned)
        return ExtendedDocument(this, validity)
    }
}
