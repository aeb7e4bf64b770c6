/*
 * Runs one reader retrieval session at a time. submit builds a RetrievalSession from the step and
 * stores it with its own coroutine scope. It then forwards that session's disconnection events to
 * channel, sends the message and options, and awaits the device response. The holder stays set
 * after submit returns, so load must close it before another submit.
 */
package app.network2

import app.coroutines.AppDispatchers
import app.handover.session.ReaderSessionStep
import app.retrieval.ReaderDocumentsResponse
import app.events.Disconnection
import app.options.ServiceOptions
import app.transfer.RetrievalSession
import cz.gov.sellalia.library.common.internal.iso.transfer.retrieval.device.message.UnsupportedDeviceResponseStatus
import cz.gov.sellalia.library.common.internal.iso.transfer.retrieval.device.message.UnsupportedSessionDataStatus
import cz.gov.sellalia.library.reader.DataRetrievalAlreadyStartedException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class RetrievalServiceImpl(
    private val appDispatchers: AppDispatchers,
    private val createDataTransferManager: (ReaderSessionStep) -> RetrievalSession,
) : ServiceClient {

    /**
     * Set from the start of submit until load runs; while it is non-null, submit refuses to start.
     */
    private var session: SingleSessionDataHolder? = null

    /**
     * With one extra buffer slot, tryEmit can succeed without suspending; if a subscriber falls
     * further behind, tryEmit returns false and the event is lost.
     */
    private val events = MutableSharedFlow<Disconnection>(extraBufferCapacity = 1)

    override suspend fun load() {
        try {
            session?.closeSession()
        } finally {
            // Cleared in finally so a failure while closing still lets a new submit start.
            session = null
        }
    }

    override val channel: MutableSharedFlow<Disconnection> get() = events

    override suspend fun submit(
        message: String,
        options: ServiceOptions,
        step: ReaderSessionStep,
    ): ReaderDocumentsResponse {
        // The lambda itself throws, so callers get DataRetrievalAlreadyStartedException instead of
        // IllegalStateException.
        check(session == null) { throw DataRetrievalAlreadyStartedException() }
        val coroutineScope = CoroutineScope(SupervisorJob() + appDispatchers.io)
        val dataTransferManager = createDataTransferManager(step)
        session = SingleSessionDataHolder(dataTransferManager, coroutineScope)
        dataTransferManager.session.onEach {
            channel.tryEmit(it)
        }.launchIn(coroutineScope)
        val deviceResponse = performRetrieval(
            retrievalSession = dataTransferManager,
            message = message,
            options = options,
        )
        return deviceResponse
    }


    @Throws(UnsupportedDeviceResponseStatus::class, UnsupportedSessionDataStatus::class)
    private suspend fun performRetrieval(
        retrievalSession: RetrievalSession,
        message: String,
        options: ServiceOptions,
    ): ReaderDocumentsResponse {
        retrievalSession.sendTextMessage(message)
        retrievalSession.sendSessionData(options)
        val receiveDeviceResponse = retrievalSession.receiveDeviceResponse()
        return receiveDeviceResponse

    }


    private data class SingleSessionDataHolder(
        private val dataTransferManager: RetrievalSession,
        private val coroutineScope: CoroutineScope,
    ) {
        suspend fun closeSession() {
            // Cancelling first stops event forwarding before the closing request is sent.
            coroutineScope.cancel()
            dataTransferManager.sendDeviceRequest()
        }
    }
}
