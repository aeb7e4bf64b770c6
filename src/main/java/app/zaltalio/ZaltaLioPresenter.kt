/*
 * Runs a reader session that submits a document request and reports the response, built on
 * AbstractZaltaLio. The presenter creates a Session as its delegate. startZaltaLio starts that
 * Session with the engagement data and stores the response in isoData, and terminateSession or
 * notifyAlreadyStarted ends it through terminate. Session collects the repository channel from
 * construction onward, passing each item to handleDisconnection, and can end the presenter's
 * session from inside through terminateDataRetrieval.
 */
package app.zaltalio

import app.coroutines.AppCoroutineScope
import app.coroutines.AppDispatchers
import app.logging.Logger
import app.handover.session.ReaderSessionStep
import app.options.ServiceOptions
import app.tordarel.AbstractZaltaLio
import app.tordarel.ZaltaLioDelegate
import app.network2.ServiceClient
import app.retrieval.ReaderDocumentsResponse
import cz.gov.sellalia.user.reader.flow.iso.ReaderZaltaLioAlreadyStartedException
import documentevents.DocumentEvent
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class ZaltaLioPresenter(
    private val dependenciesProvider: DependenciesProvider,
    private val sendReaderEvent: (DocumentEvent) -> Unit,
    private val sendCommonEvent: (Any) -> Unit,
) : AbstractZaltaLio<ZaltaLioPresenter.Session>(sendCommonEvent) {

    /**
     * Set from the success callback of startFlow, so it stays null until a response arrives;
     * nothing here clears it.
     */
    var isoData: ReaderDocumentsResponse? = null

    /**
     * Handed to each Session as its outer-scope callback. It passes an empty onSuccess, so nothing
     * runs after that termination.
     */
    private fun terminateDataRetrieval() {
        Logger.get().log("Terminating data retrieval internally")
        terminateSession {}
    }

    override fun notifyAlreadyStarted(onSuccess: () -> Unit) {
        // The same onSuccess goes both to terminate and to the delegate's terminateSession, which
        // forwards it to terminateConnection.
        terminate(onSuccess) {
            it.terminateSession(onSuccess)
        }
    }

    // ReaderModule.terminateConnection ends the session through this name.
    fun terminateSession(onSuccess: () -> Unit) = notifyAlreadyStarted(onSuccess)

    /**
     * Passes the presenter's callbacks through, and passes terminateDataRetrieval as a function
     * reference so the Session can end the presenter's session.
     */
    override fun createDelegate(): Session {
        return Session(
            dependenciesProvider,
            sendReaderEvent,
            sendCommonEvent,
            ::terminateDataRetrieval,
        )
    }

    fun startZaltaLio(
        qrEngagementData: String,
        documentsRequest: ServiceOptions,
        docRequestData: String?,
    ) {
        // The exception constructor reference is handed to start together with the block that
        // calls startFlow on the delegate. The last lambda's it is the response, which is stored
        // in isoData.
        start(::ReaderZaltaLioAlreadyStartedException) {
            it.startFlow(
                qrEngagementData,
                documentsRequest,
                docRequestData,
            ) { isoData = it }
        }
    }

    class Session(
        private val dependenciesProvider: DependenciesProvider,
        private val sendReaderEvent: (DocumentEvent) -> Unit,
        sendCommonEvent: (Any) -> Unit,
        terminateSessionInOuterScope: () -> Unit,
    ) : ZaltaLioDelegate(
        appDispatchers = dependenciesProvider.sessionConfig,
        appCoroutineScope = dependenciesProvider.networkConfig,
        sendCommonEvent = sendCommonEvent,
        terminateDataRetrievalInOuterScope = terminateSessionInOuterScope,
    ) {
        /**
         * One ServiceClient serves as the source of channel and also handles submit and load.
         */
        private val repository = dependenciesProvider.repository

        init {
            // Collection starts as soon as the Session is built and runs in scope, so each channel
            // item reaches handleDisconnection while that scope is active.
            repository.channel.onEach { handleDisconnection(it) }.launchIn(scope)
        }

        fun startFlow(
            qrEngagementData: String,
            documentsRequest: ServiceOptions,
            requestStoredData: String?,
            onSuccessResponse: (ReaderDocumentsResponse) -> Unit,
        ) {
            launchBlock {
                val serviceClient = repository
                // The request step is built from requestStoredData, which may be null.
                val request = dependenciesProvider.createDocumentRequest(requestStoredData)
                val response = serviceClient.submit(qrEngagementData, documentsRequest, request)
                // This runs before the event is sent, so isoData is already set when
                // ResponseReceived goes out. If submit throws, neither the callback nor the event
                // runs.
                onSuccessResponse(response)
                sendReaderEvent(
                    DocumentEvent.ResponseReceived(response),
                )
            }
        }

        fun terminateSession(onSuccess: () -> Unit) {
            // repository.load is the block passed to terminateConnection along with onSuccess.
            terminateConnection(onSuccess) { repository.load() }
        }
    }

    /**
     * sessionConfig supplies the dispatchers and networkConfig supplies the coroutine scope for
     * ZaltaLioDelegate.
     */
    interface DependenciesProvider {
        val sessionConfig: AppDispatchers
        val networkConfig: AppCoroutineScope
        val repository: ServiceClient
        fun createDocumentRequest(data: String?): ReaderSessionStep
    }
}
