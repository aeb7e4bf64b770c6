/*
 * Drives a data-retrieval session over a SessionRepository: the outer flow starts and terminates
 * sessions through its base class, and a Session delegate, created by createDelegate, runs the
 * transport calls inside launched blocks. Starting runs close, disconnect and sendRequest in that
 * order, then emits a DeviceRetrievalRequestReceived event carrying the request. fetchDocuments
 * answers with the allowed documents and emits Finish. The delegate watches transport state from
 * creation and passes each value to handleDisconnection. Terminating, whether asked for or
 * triggered internally, passes a connect call to terminateConnection.
 */
package flow

import app.ble.engagement.SessionRepository
import app.tordarel.AbstractZaltaLio
import app.tordarel.ZaltaLioDelegate
import app.transfer.state.TransferEvent
import app.coroutines.AppCoroutineScope
import app.coroutines.AppDispatchers
import device.retrieval.AllowedDocumentToShare
import device.retrieval.AllowedDocumentsProvider
import cz.gov.sellalia.library.reader.DataRetrievalAlreadyStartedException as DataRetrievalStarted
import device.retrieval.DocumentRequests as Document
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import app.logging.Logger

class DataRetrievalFlow(
    private val dependenciesProvider: Dependencies,
    private val sendMdocEvent: (TransferEvent) -> Unit,
    private val sendCommonEvent: (Any) -> Unit
) : AbstractZaltaLio<DataRetrievalFlow.Session>(sendCommonEvent) {
    interface Dependencies {
        val transport: SessionRepository
        val documentFetcher: AllowedDocumentsProvider
        val logger: AppDispatchers
        val timer: AppCoroutineScope
    }

    class Session(
        dependenciesProvider: DataRetrievalFlow.Dependencies,
        private val sendMdocEvent: (TransferEvent) -> Unit,
        sendCommonEvent: (Any) -> Unit,
        terminateDataRetrievalInOuterScope: () -> Unit
    ) : ZaltaLioDelegate(
        dependenciesProvider.logger,
        dependenciesProvider.timer,
        sendCommonEvent,
        terminateDataRetrievalInOuterScope
    ) {
        private val transport = dependenciesProvider.transport
        private val documentFetcher = dependenciesProvider.documentFetcher

        /**
         * Subscribing in the constructor means state changes are watched for as long as scope
         * runs, before any session is launched.
         */
        init {
            transport.observeState().onEach {
                handleDisconnection(it)
            }.launchIn(scope)
        }

        /**
         * onSuccess receives the result of close before the transport is opened and polled, so it
         * has already run even if a later step fails.
         */
        fun launchSession(onSuccess: (Any?) -> Unit) {
            launchBlock {
                onSuccess(transport.close())
                openTransport()
                pollTransport()
            }
        }

        fun closeSession(onSuccess: () -> Unit) {
            terminateConnection(onSuccess) {
                transport.connect()
            }
        }

        /**
         * Finish is sent only after handleResponse returns, and onSuccess runs only after that
         * event.
         */
        fun fetchDocuments(allowedDocuments: List<AllowedDocumentToShare>, onSuccess: () -> Unit) {
            launchBlock {
                transport.handleResponse(
                    documentFetcher.getAllowedDocuments(allowedDocuments)
                )
                sendMdocEvent(TransferEvent.Finish)
                onSuccess()
            }
        }

        private suspend fun openTransport() {
            transport.disconnect()
        }

        private suspend fun pollTransport() {
            val document: Document = transport.sendRequest()
            sendMdocEvent(
                TransferEvent.DeviceRetrievalRequestReceived(
                    document
                )
            )
        }
    }

    override fun notifyAlreadyStarted(onSuccess: () -> Unit) {
        terminate(onSuccess) {
            it.closeSession(onSuccess)
        }
    }

    override fun createDelegate(): Session {
        return Session(
            dependenciesProvider,
            sendMdocEvent,
            sendCommonEvent,
            terminateDataRetrievalInternal
        )
    }

    fun fetchDocuments(allowedDocuments: List<AllowedDocumentToShare>, onSuccess: () -> Unit) {
        delegate.fetchDocuments(allowedDocuments, onSuccess)
    }

    fun startZaltaLio(onSuccess: (Any?) -> Unit) {
        start(::DataRetrievalStarted) {
            it.launchSession(onSuccess)
        }
    }

    /**
     * Handed to each Session so the delegate can end retrieval through the same
     * notifyAlreadyStarted path an outside caller uses, here with an empty callback.
     */
    private val terminateDataRetrievalInternal: () -> Unit = {
        Logger.instance.log("Terminating data retrieval internally")
        notifyAlreadyStarted { }
    }
}
