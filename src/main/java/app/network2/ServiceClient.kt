package app.network2

import app.events.Disconnection
import app.handover.session.ReaderSessionStep
import app.options.ServiceOptions
import app.retrieval.ReaderDocumentsResponse
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * The reader's retrieval service as the presenter sees it: one retrieval at a time, its
 * disconnections on [channel], and load() to close it.
 */
interface ServiceClient {
    /** Closes the running retrieval, if any. */
    suspend fun load()

    val channel: MutableSharedFlow<Disconnection>

    /** Engages with the holder's QR content, sends the request and returns the validated response. */
    suspend fun submit(message: String, options: ServiceOptions, step: ReaderSessionStep): ReaderDocumentsResponse
}
