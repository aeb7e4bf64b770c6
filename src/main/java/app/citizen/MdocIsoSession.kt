package app.citizen

import D7.DeviceRetrievalResponseJsonMapper
import app.auth2.ChallengeGenerator
import app.auth2.DataResolver
import app.auth2.RedirectValidator
import app.auth2.RemoteFlowController
import app.auth2.RemoteFlowRepository
import app.auth2.RemoteFlowRepositoryImpl
import app.auth2.RemoteFlowSessionSource
import app.ble.engagement.SessionRepository
import app.coroutines.AppCoroutineScope
import app.coroutines.AppDispatchers
import app.document.ReaderService
import app.events.CloseHandler
import app.imagehash.RemoteFlowResponseMapper
import app.network.HttpClientProvider
import app.remote.RemotePresentationClient
import app.tallarex.ErrorReporter
import app.trust2.DefaultFlowVerifier
import app.trust2.FlowVerifier
import app.trust2.JwtCertChainVerifier
import app.trust2.SuspendFlowVerifier
import app.util.Clock
import app.util.IntSource
import device.retrieval.AllowedDocumentsLoader
import device.retrieval.AllowedDocumentsProvider
import flow.DataRetrievalFlow
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import org.koin.core.component.get
import trustedlist.TrustedListRepository

/**
 * The holder's side of a presentation, as CitizenModule sees it: the proximity flow (QR engagement
 * and BLE, [DataRetrievalFlow]) and the remote flow (request JWT and redirect URI,
 * [RemoteFlowController]). Both report to JS through the two callbacks that SellaliaPackage passes:
 * [sendMdocEvent] for transfer events, [sendCommonEvent] for errors and disconnections.
 *
 * Every member returns at once; the work goes on in the flows, and onSuccess runs when it is done.
 * Failures inside the flows never reach onSuccess: they go out as error events.
 */
class MdocIsoSession(
    private val sendMdocEvent: (Any) -> Unit,
    private val sendCommonEvent: (Any) -> Unit,
) {
    // Resolved on first use, so building the React package does not need Koin started yet.
    private val scope: AppCoroutineScope by lazy { koinComponent().get() }

    private val dataRetrievalFlow: DataRetrievalFlow by lazy {
        DataRetrievalFlow(ProximityDependencies(), sendMdocEvent, sendCommonEvent)
    }

    private val remoteFlowController: RemoteFlowController by lazy {
        RemoteFlowController(
            RemoteDependencies(),
            CloseHandler { sendMdocEvent(it) },
            CloseHandler { sendCommonEvent(it) },
        )
    }

    /** CitizenModule.terminateConnection: ends the proximity session (the remote flow has none). */
    fun terminateSession(onSuccess: () -> Unit) {
        dataRetrievalFlow.notifyAlreadyStarted(onSuccess)
    }

    /**
     * CitizenModule.sendDeviceResponse: the elements the user allowed, as JSON. A malformed JSON
     * throws GeneralException.JsonDecoding here, to the module, which declares it.
     */
    fun processResponse(json: String, onSuccess: () -> Unit) {
        val allowedDocuments = DeviceRetrievalResponseJsonMapper.parseDocuments(json)
        dataRetrievalFlow.fetchDocuments(allowedDocuments, onSuccess)
    }

    /**
     * CitizenModule.sendAuthorizationResponse: the answer to the remote request, as JSON. Decoding
     * fails here, like [processResponse]; sending runs on the app scope.
     */
    fun processResponseAsync(json: String, onSuccess: () -> Unit) {
        val response = RemoteFlowResponseMapper.decodeResponse(json)
        launchReported {
            remoteFlowController.execute(response) { onSuccess() }
        }
    }

    /**
     * CitizenModule.setRemoteFlowConnectionString: the connection string is the URL of the request
     * object. onSuccess runs once the request was handled, whether it was shown to the user or
     * ended in an error event.
     */
    fun submitCode(connectionString: String, onSuccess: () -> Unit) {
        launchReported {
            remoteFlowController.start(connectionString)
            onSuccess()
        }
    }

    /**
     * CitizenModule.generateQRCode: starts the proximity session; onResult gets the QR code (base64
     * PNG) as soon as the engagement is ready, then the session waits for the reader.
     */
    fun registerResultHandler(onResult: (Any?) -> Unit) {
        dataRetrievalFlow.startZaltaLio(onResult)
    }

    // The controller's execute throws when no request was received; like every other failure of
    // the flow it goes to JS as an error event, not to the app scope.
    private fun launchReported(block: suspend () -> Unit) {
        scope.launch {
            try {
                block()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                ErrorReporter.report(e, CloseHandler { sendCommonEvent(it) })
            }
        }
    }

    /**
     * A fresh transport for every session: the engagement handler keeps one ephemeral key and one
     * service UUID for its life, so it must not be reused (Koin factory).
     */
    private class ProximityDependencies : DataRetrievalFlow.Dependencies {
        private val koin = koinComponent()
        override val transport: SessionRepository
            get() = koin.get()
        override val documentFetcher: AllowedDocumentsProvider by lazy { AllowedDocumentsLoader(koin.get<ReaderService>()) }
        override val logger: AppDispatchers by lazy { koin.get() }
        override val timer: AppCoroutineScope by lazy { koin.get() }
    }

    /**
     * The remote flow's collaborators, built over the shared services in Koin (HTTP client, trusted
     * list, stored documents and keys, clock, random source).
     */
    private class RemoteDependencies : RemoteFlowController.RemoteFlowDependencies {
        private val koin = koinComponent()
        private val trustedListRepository: TrustedListRepository by lazy { koin.get() }

        override val client: RemoteFlowRepository by lazy {
            RemoteFlowRepositoryImpl(RemotePresentationClient(koin.get<HttpClientProvider>()))
        }
        override val sessionManager: SuspendFlowVerifier by lazy {
            JwtCertChainVerifier(trustedListRepository, koin.get<Clock>())
        }
        override val deviceProvider: RemoteFlowSessionSource by lazy {
            RedirectValidator(trustedListRepository)
        }
        override val deviceKeys: ReaderService by lazy { koin.get() }
        override val transferService: AllowedDocumentsProvider by lazy {
            AllowedDocumentsLoader(deviceKeys)
        }
        override val retrievalService: DataResolver by lazy {
            ChallengeGenerator(koin.get<IntSource>(), koin.get<AppDispatchers>())
        }
        override val responseBuilder: FlowVerifier by lazy { DefaultFlowVerifier() }
    }
}
