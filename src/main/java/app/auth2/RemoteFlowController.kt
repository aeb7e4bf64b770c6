/*
 * Drives a two-phase remote presentation flow: start fetches and verifies a flow by id, opens a
 * device session and publishes the incoming request, and execute signs the allowed documents,
 * submits the response and emits the closing events. The controller keeps one RemoteFlow delegate
 * per flow and replaces it on each start. The delegate clears itself through a callback when
 * starting fails or a response completes, so execute must follow a successful start. Both phases
 * run inside one wrapper that reports raised domain errors as recoverable and other thrown
 * exceptions as unrecoverable.
 */
package app.auth2

import app.events.CloseHandler
import app.certificate2.CertificateOwnerName
import app.document.ReaderService
import app.error.DomainError
import app.tallarex.ErrorReporter
import app.signing.RemoteFlowSigningData
import app.signing.SigningRequestSource
import app.transfer.state.TransferEvent
import app.trust2.FlowVerifier
import app.trust2.SuspendFlowVerifier
import arrow.core.Either
import arrow.core.raise.Raise
import arrow.core.raise.either
import cz.gov.sellalia.common.internal.core.model.ArrowException
import cz.gov.sellalia.library.common.internal.iso.transfer.retrieval.device.message.DeviceResponse
import device.retrieval.ShareItemsMapper
import device.retrieval.AllowedDocumentToShare
import device.retrieval.AllowedDocumentsProvider
import document.ExtendedDocumentRequest
import kotlinx.coroutines.CancellationException
import remoteflow.RemoteFlowRequestMetadata
import remoteflow.RemoteFlowResponse
import remoteflow.RemoteFlowResult
import remoteflow.RemoteFlowSession
import remoteflow.RemoteFlowRequest
import signature.SignatureAlgorithm

class RemoteFlowController(
    private val dependencies: RemoteFlowDependencies,
    private val sendMdocEvent: CloseHandler,
    private val sendCommonEvent: CloseHandler,
) {

    interface RemoteFlowDependencies {
        val client: RemoteFlowRepository
        val sessionManager: SuspendFlowVerifier
        val deviceProvider: RemoteFlowSessionSource
        val deviceKeys: ReaderService
        val transferService: AllowedDocumentsProvider
        val retrievalService: DataResolver
        val responseBuilder: FlowVerifier
    }

    /**
     * Null before the first start and after the current flow disposes itself; execute then fails
     * with an IllegalStateException thrown straight to the caller, outside the error reporting.
     */
    private var delegate: RemoteFlow? = null

    private fun createDelegate(): RemoteFlow {
        return RemoteFlow(
            dependencies = dependencies,
            sendCommonEvent = sendCommonEvent,
            sendMdocEvent = sendMdocEvent,
            onDisposeDelegate = { clearDelegate() },
        )
    }

    private fun clearDelegate() {
        delegate = null
    }

    private fun requireDelegate(): RemoteFlow {
        return delegate ?: throw IllegalStateException("Missing RemoteFlow delegate.")
    }

    suspend fun start(flowId: String) {
        // Each start discards any previous delegate, so metadata from an earlier flow never
        // carries over.
        delegate = createDelegate()
        requireDelegate().startFlow(flowId)
    }

    suspend fun execute(response: RemoteFlowResponse, callback: () -> Unit) {
        // A completed response disposes the delegate, so a second execute for the same flow fails
        // until start runs again.
        requireDelegate().executeRequest(response, callback)
    }

    private class RemoteFlow(
        dependencies: RemoteFlowDependencies,
        private val sendCommonEvent: CloseHandler,
        private val sendMdocEvent: CloseHandler,
        private val onDisposeDelegate: () -> Unit,
    ) {

        companion object {
            /**
             * Every document in a response is signed with ES256, whatever its doctype.
             */
            private val signatureAlgorithm = SignatureAlgorithm.ES256
        }

        private val client: RemoteFlowRepository = dependencies.client
        private val sessionManager: SuspendFlowVerifier = dependencies.sessionManager
        private val deviceProvider: RemoteFlowSessionSource = dependencies.deviceProvider
        private val deviceKeys: ReaderService = dependencies.deviceKeys
        private val transferService: AllowedDocumentsProvider = dependencies.transferService
        private val retrievalService: DataResolver = dependencies.retrievalService
        private val responseBuilder: FlowVerifier = dependencies.responseBuilder

        /**
         * Set only after the device session starts, so executeRequest can tell whether startFlow
         * got that far.
         */
        private var requestMetadata: RemoteFlowRequestMetadata? = null

        private fun reportError(error: Throwable, recoverable: Boolean) {
            ErrorReporter.report(ArrowException(error, recoverable), sendCommonEvent)
        }

        // Unwraps the domain error into its exception before binding the result.
        private fun <T> Raise<Exception>.mapResult(
            result: Either<DomainError, T>,
        ): T {
            // A Left carries the DomainError's exception, so bind short-circuits the enclosing
            // Raise block with it and the wrapper reports it as recoverable.
            val mapped: Either<Exception, T> = when (result) {
                is Either.Left -> Either.Left(result.value.exception)
                is Either.Right -> Either.Right(result.value)
            }
            return mapped.bind()
        }

        private suspend fun buildExecuteRequestResult(
            metadata: RemoteFlowRequestMetadata,
            response: RemoteFlowResponse,
        ): RemoteFlowResult {
            val dataToResolve = DataResolver.DataToResolve(
                requestedDeviceInfo = metadata.requestedDeviceInfo,
                remoteFlowResponse = response,
            )

            // Arguments evaluate in order, so if building the signed device message fails, the
            // device info is never resolved.
            return RemoteFlowResult(
                metadata = metadata,
                deviceMessage = handleDeviceMessage(
                    metadata = metadata,
                    allowedDocumentsToShare = response.allowedDocumentsToShare,
                ),
                deviceInfo = retrievalService.resolve(dataToResolve),
            )
        }

        private suspend fun handleDeviceMessage(
            metadata: RemoteFlowRequestMetadata,
            allowedDocumentsToShare: List<AllowedDocumentToShare>,
        ): DeviceResponse {
            // Signing data is looked up per doctype. A doctype with no stored private key makes
            // checkNotNull throw IllegalStateException, which is reported as unrecoverable because
            // it is thrown rather than raised. The nonce comes from the metadata stored by
            // startFlow.
            val signingSource = SigningRequestSource(
                getSigningData = { doctype ->
                    val holder = checkNotNull(deviceKeys.getPrivateKey(doctype.value)) {
                        "SDeviceKey must not be null here"
                    }
                    RemoteFlowSigningData(
                        signatureAlgorithm,
                        holder
                    )
                },
                nonce = metadata.nonce.value,
            )

            val response = transferService.getAllowedDocuments(allowedDocumentsToShare)

            // Each share item of the filtered documents goes through the signing source to build
            // the DeviceResponse.
            return ShareItemsMapper.buildResult(
                response = response,
            ) { shareItem ->
                signingSource.process(
                    data = shareItem,
                )
            }
        }

        private fun createFlowResult(
            session: RemoteFlowSession,
            certificateOwnerName: CertificateOwnerName,
        ): RemoteFlowRequest {
            // Every document request in the session is tagged with the same certifier, the subject
            // name of the verified flow.
            return RemoteFlowRequest(
                documentRequests = session.deviceRequest.documents.map { request ->
                    ExtendedDocumentRequest(
                        documentRequest = request,
                        certifier = certificateOwnerName,
                    )
                },
                geolocation = session.metadata.requestedDeviceInfo.keyLocation,
            )
        }

        private fun normalizeValue(value: String): CertificateOwnerName {
            return CertificateOwnerName.of(value)
        }

        private suspend fun runWithErrorHandling(
            block: suspend Raise<Exception>.() -> Unit,
        ) {
            // Raised errors end as Left and are reported as recoverable, while any other thrown
            // Throwable is reported as unrecoverable. Neither is rethrown, so callers see a normal
            // return after a failure.
            try {
                either<Exception, Unit> { block() }
                    .onLeft { error ->
                        reportError(
                            error = error,
                            recoverable = true,
                        )
                    }
            } catch (e: CancellationException) {
                // Cancellation is rethrown unreported so coroutine cancellation still propagates.
                throw e
            } catch (t: Throwable) {
                reportError(
                    error = t,
                    recoverable = false,
                )
            }
        }

        private fun emitEvents(
            response: RemoteFlowResponse,
            mapped: RemoteFlowResult,
        ) {
            val securityImages = mapped.deviceInfo.securityImages
            // Security images are sent only when the resolver returned some and the response
            // allows at least one document; Finish follows either way.
            if (securityImages != null && response.hasAllowedDocuments) {
                sendMdocEvent.handle(
                    TransferEvent.SecurityImages(
                        securityImages,
                    ),
                )
            }

            sendMdocEvent.handle(TransferEvent.Finish)
        }

        suspend fun startFlow(
            flowId: String,
        ) {
            runWithErrorHandling {
                try {
                    val rawFlow = mapResult(
                        client.fetchFlow(
                            flowId = flowId,
                        ),
                    )

                    // Only success matters here, since the value is discarded; a Left stops the
                    // flow before the session is built.
                    mapResult(
                        sessionManager.verifyAsync(
                            flow = rawFlow,
                        ),
                    )

                    val session = mapResult(
                        responseBuilder.verify(
                            rawFlow,
                        ),
                    )

                    val metadata = session.metadata
                    // Binding the session result means a failed session start raises before
                    // requestMetadata is set.
                    deviceProvider.startSession(
                        uri = metadata.redirectUri,
                        clientId = metadata.clientId,
                    )
                        .bind()

                    requestMetadata = metadata

                    val result = createFlowResult(
                        session = session,
                        certificateOwnerName = normalizeValue(metadata.subjectName.value),
                    )

                    sendMdocEvent.handle(
                        TransferEvent.RemoteFlowRequestReceived(
                            result,
                        ),
                    )
                } catch (t: Throwable) {
                    // Any failure while starting ends the flow, so the delegate is released.
                    onDisposeDelegate.invoke()
                    // Raised errors also travel as exceptions through this catch, so they release
                    // the delegate too before reaching the wrapper.
                    throw t
                }
            }
        }

        suspend fun executeRequest(
            response: RemoteFlowResponse,
            onComplete: () -> Unit,
        ) {
            runWithErrorHandling {
                // Missing metadata is thrown rather than raised, so it is reported as
                // unrecoverable.
                val metadata = requestMetadata
                    ?: throw IllegalStateException(
                        "Missing request metadata to send response",
                    )

                val result = buildExecuteRequestResult(
                    metadata = metadata,
                    response = response,
                )

                // A failed submission raises before disposal, so the delegate and its metadata
                // stay and execute can be called again.
                mapResult(client.submitResponse(result))

                emitEvents(
                    response = response,
                    mapped = result,
                )

                // The callback runs before disposal, while the controller still holds this
                // delegate.
                onComplete.invoke()
                onDisposeDelegate.invoke()
            }
        }
    }

}
