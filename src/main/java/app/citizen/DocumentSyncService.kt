package app.citizen

import app.document.DocumentRegistrar
import app.document.ReaderService
import app.logging.Logger
import app.mdoc.DocumentType
import app.safecall.SafeCall
import app.coroutines.AppCoroutineScope
import document.sync.DocumentMapper
import document.sync.DocumentToSyncParser
import kotlinx.coroutines.launch
import org.koin.core.component.inject
import app.json2.JsonValue

/**
 * Each method launches a coroutine in localStore and returns at once, so the outcome arrives only
 * through its onResult callback and never as a return value.
 */
class DocumentSyncService {

    /**
     * Koin's inject() is lazy, so each of these is resolved on first use inside a coroutine, not
     * when the service is constructed.
     */
    private val localStore: AppCoroutineScope by koinComponent().inject()
    private val syncManager: DocumentRegistrar by koinComponent().inject()
    private val documentRepository: ReaderService by koinComponent().inject()

    fun deleteDocument(documentType: String, onResult: (Result<Unit>) -> Unit) {
        localStore.launch {
            Logger.instance.log("Document delete called: $documentType")
            // runCatching turns any exception from the delete into a failure Result, and the
            // Result is logged before it is handed to onResult.
            onResult(runCatching {
                documentRepository.deleteDocument(documentType)
            }.also {
                Logger.instance.log("Document delete finished: $it")
            })
        }
    }

    fun fetchDocument(documentType: String, onResult: (Result<Any?>) -> Unit) {
        localStore.launch {
            onResult(runCatching {
                val document = documentRepository.getDocument(DocumentType.of(documentType))
                // A null document gives success(null), not a failure.
                document?.let { DocumentMapper.toDocument(it) }
            })
        }
    }

    fun listDocuments(onResult: (Result<Any?>) -> Unit) {
        localStore.launch {
            onResult(runCatching {
                DocumentMapper.toDocuments(documentRepository.getExtendedDocuments())
            })
        }
    }

    fun getSyncToken(onResult: (Result<String?>) -> Unit) {
        localStore.launch {
            onResult(runCatching {
                // Yields success(null) when getSupportedDocuments returns null.
                documentRepository.getSupportedDocuments()?.value
            })
        }
    }

    fun syncDocuments(docsToSyncJson: String, onResult: (Result<Unit>) -> Unit) {
        localStore.launch {
            // A malformed payload is reported through onResult as a failure
            val docsToSync = runCatching {
                // Both the JSON check and the parse run inside runCatching, so a throw from either
                // one ends up in the getOrElse branch.
                DocumentToSyncParser.parse(JsonValue.checkValue(docsToSyncJson))
            }.getOrElse {
                onResult(Result.failure(it))
                // This leaves only the coroutine, so onResult is called exactly once and
                // registerDocuments is never reached.
                return@launch
            }
            // joinToString uses ", " by default, so types A and B are logged as [A, B].
            Logger.instance.log("Sync of documents started: [${docsToSync.joinToString { it.type.value }}]")
            onResult(runCatching {
                syncManager.registerDocuments(docsToSync)
            }.also {
                Logger.instance.log("Sync of documents finished: $it")
            })
        }
    }

    fun reloadStatus(onResult: (Result<Any?>) -> Unit) {
        localStore.launch {
            // This method wraps its call with SafeCall.runWrapped rather than runCatching, so that
            // helper decides how failures reach onResult.
            onResult(SafeCall.runWrapped {
                documentRepository.syncSupportedDocuments()
            })
        }
    }

}
