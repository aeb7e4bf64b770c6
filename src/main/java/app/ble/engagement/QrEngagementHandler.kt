package app.ble.engagement

import android.content.Context
import app.coroutines.AppDispatchers
import app.events.Disconnection
import app.share.ShareResponse
import lorlatro.LorlaTroCbor
import lorlatro.EngagementChannel
import device.retrieval.RetrievalSession
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import app.mdoc.session.EphemeralKeyProvider
import device.retrieval.DocumentRequests
import app.retrieval2.DeviceRetrievalSession
import java.util.UUID

/**
 * Handles QR device engagement and the device retrieval that follows it.
 */
class QrEngagementHandler(
  private val context: Context,
  private val deviceRetrievalDependencies: RetrievalSession.Dependencies,
  private val appDispatchers: AppDispatchers
) : SessionRepository {
  // Each QR engagement gets a fresh EDeviceKey, service UUID and session manager (set in close()),
  // so no key or UUID is reused across engagements and no factories pile up.
  private var dependencies = EphemeralKeyProvider(appDispatchers)
  private var engagementBuilder = RetrievalSession.SessionManager()
  private var retrievalFactory = newRetrievalFactory()

  private fun newRetrievalFactory() = DeviceRetrievalSession(
    context,
    deviceRetrievalDependencies,
    engagementBuilder,
    dependencies
  )

  /**
   * SupervisorJob keeps one failed collector from cancelling the others. connect() cancels only
   * the collectors in this scope, so events of later retrievals are still forwarded.
   */
  private val scope = CoroutineScope(SupervisorJob() + appDispatchers.io)

  private var selectedRetrieval: RetrievalSession? = null

  /**
   * Aggregates events of the [selectedRetrieval].
   */
  private val engagementFlow = MutableSharedFlow<Disconnection>(extraBufferCapacity = 1)
  /**
   * Read-only view, so only this class emits.
   */
  private val stateFlow = engagementFlow.asSharedFlow()

  /**
   * Returns the selected device retrieval or throws if there is none yet.
   */
  private fun requireSelectedRetrieval(): RetrievalSession {
    // error() throws IllegalStateException.
    return selectedRetrieval ?: error(
      "Trying to access selected device retrieval before connection"
    )
  }

  /**
   * Passes the engagement parameters to the session manager.
   */
  private fun sendEngagementRequest(
    engagementBuilder: RetrievalSession.SessionManager,
    uuid: UUID,
    engagementCbor: LorlaTroCbor
  ) {
    val params = RetrievalSession.Params(
      uuid,
      dependencies,
      engagementCbor,
      EngagementChannel.Qr
    )

    // close() sets these params on the shared manager before disconnect() calls listen() on it.
    engagementBuilder.setParams(params)
  }

  /**
   * Forwards the events of the retrieval to [engagementFlow] in [scope].
   */
  private fun collectDeviceEvents(selectedRetrieval: RetrievalSession) {
    selectedRetrieval
      .scope
      .onEach {
        // tryEmit never suspends. With no collector the event is dropped, and with the single
        // buffer slot full it returns false and the event is lost.
        engagementFlow.tryEmit(it)
      }
      .launchIn(scope)
  }

  override fun observeState(): SharedFlow<Disconnection> {
    return stateFlow
  }

  /**
   * Cancels the collectors in the scope and stops the selected retrieval, if any.
   */
  override suspend fun connect() {
    try {
      // Event forwarding stops before the retrieval is awaited.
      scope.coroutineContext.cancelChildren()
      val forRetrieval = selectedRetrieval
      if (forRetrieval != null) forRetrieval.awaitConnection()
    } finally {
      // Cleared even if awaiting throws or is cancelled, so close() can start a new engagement.
      selectedRetrieval = null
    }
  }

  override suspend fun disconnect() {
    val retrieval = engagementBuilder.listen()
    collectDeviceEvents(retrieval)
    // Set only after listen() returns, so a failing listen() leaves no retrieval selected.
    selectedRetrieval = retrieval
  }

  override suspend fun sendRequest(): DocumentRequests {
    return requireSelectedRetrieval().collectResults()
  }

  override suspend fun handleResponse(response: ShareResponse) {
    requireSelectedRetrieval().exchangeMessage(response)
  }

  override suspend fun close(): String? {
    // Only one engagement at a time. With one already selected, it is torn down through connect()
    // and the call throws, so the caller must call again.
    return if (selectedRetrieval == null) {
      dependencies = EphemeralKeyProvider(appDispatchers)
      engagementBuilder = RetrievalSession.SessionManager()
      retrievalFactory = newRetrievalFactory()
      val result = retrievalFactory.retrieveDocument()
      val bleServiceUuid = result.bleServiceUuid
      val engagementCbor = result.engagementCbor
      sendEngagementRequest(engagementBuilder, bleServiceUuid, engagementCbor)
      // The QR content returned to the caller.
      result.engagementQr.value
    } else {
      connect()
      throw IllegalStateException("Trying to start QR device engagement without cancelling the previous one")
    }
  }
}
