package qa

import app.coroutines.AppCoroutineScope
import cz.gov.sellalia.library.common.internal.core.cbor.CborCollection.CborArray
import app.arrow.DataFormat
import java.io.File
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import app.retrieval.ReaderDocumentsResponse
import safecall.IntentResultListener
import share.ShareFile
import app.sharing.CborDocumentEncoder
import app.sharing.SharedDocumentsDecoder

/**
 * Handles generating and sharing documents;
 */
class ShareDocumentsController(
    private val appCoroutineScope: AppCoroutineScope,
    private val filterDocumentsToShareUseCase: FilterDocumentsToShareUseCase,
    private val tempDocumentFileManager: TempDocumentFileManager,
    private val shareFile: ShareFile,
) {
    /**
     * Guards job so that overlapping cleanup calls never leave two timers running.
     */
    private val lock = Any()

    private var job: Job? = null

    private fun cancelJob() {
        job?.cancel()
        job = null
    }

    companion object {
        /**
         * Defines how long will temporary document files be kept.
         * After this time the temporary files will be deleted.
         */
        private val TIMEOUT = 5.seconds
    }

    /**
     * Deletes temporary document files after a fixed amount of time (see [TIMEOUT]).
     *
     * Subsequent calls will prolong this amount of time.
     *
     * @see shareDocuments
     */
    fun scheduleTempCleanup() {
        synchronized(lock) {
            // Cancelling the previous timer restarts the countdown, so files are deleted TIMEOUT
            // after the last call: calls at 0 s and 3 s delete at 8 s.
            cancelJob()

            job = appCoroutineScope.launch {
                // The delay runs while holding mutex, so a save waits until the timer finishes or
                // is cancelled. Cancelling during the delay releases the lock without deleting.
                mutex.withLock {
                    delay(TIMEOUT)
                    tempDocumentFileManager.deleteTempFiles()
                }
            }
        }
    }

    private val mutex = Mutex()

    /**
     * Shares a bundle of documents.
     *
     * @param allowedDocumentsToShareJson one or more documents converted to JSON.
     * @param documentsFileName file name of the bundle.
     */
    fun shareDocuments(
        allowedDocumentsToShareJson: String,
        documentsResponse: ReaderDocumentsResponse,
        documentsFileName: String,
        startActivityForResult: (android.content.Intent) -> Unit,
        onResult: (Result<Unit>) -> Unit,
    ) {
        appCoroutineScope.launch {
            // Failures in decoding, filtering, writing or sharing all reach onResult as a failed
            // Result instead of escaping the scope.
            runCatching {
                val documentsCbor = parseDocumentsJson(
                    json = allowedDocumentsToShareJson,
                    response = documentsResponse,
                )

                val cborFile = encodeToCborFile(
                    name = documentsFileName,
                    document = documentsCbor,
                )

                shareFile.share(
                    file = cborFile,
                    dataFormat = DataFormat.CBOR,
                    resultListener = IntentResultListener(startActivityForResult),
                )
            }.also { result ->
                onResult(result)
            }
        }
    }

    private fun parseDocumentsJson(json: String, response: ReaderDocumentsResponse): CborArray {
        val shareDocumentList = SharedDocumentsDecoder.INSTANCE.decodeSharedDocuments(json)
        // Only documents kept by the filter against the reader response are encoded and shared.
        val shareDocuments = filterDocumentsToShareUseCase.filterDocuments(shareDocumentList, response)

        return CborDocumentEncoder.INSTANCE.encodeDocuments(shareDocuments)
    }

    /**
     * Encodes a document as a CBOR file.
     *
     * @return the [File] containing the encoded CBOR document.
     */
    private suspend fun encodeToCborFile(
        name: String,
        document: CborArray,
    ): File {
        cancelJob() // cancel the jobs which might delete the temporary directory while we are trying to write to the directory

        mutex.withLock {
            // Writing under mutex keeps a cleanup that is already deleting from removing the
            // directory mid-write.
            return tempDocumentFileManager.saveDocumentCbor(name, document)
        }
    }
}
