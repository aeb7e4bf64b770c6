/*
 * Runs a retrieval started from a scanned QR code. sendTextMessage decodes the text into an
 * engagement, opens a DataRetrieval over the QR channel, stores it and forwards its disconnection
 * events into session. The session-data and response calls use that stored retrieval and throw
 * IllegalStateException until an engagement exists. sendDeviceRequest ends the exchange: it stops
 * forwarding, calls retrieveDeviceData and clears the engagement so a new scan can start.
 */
package app.transfer

import android.content.Context
import app.ble.advertise.BleLorlaTro
import app.coroutines.AppDispatchers
import app.mapping.DeviceRetrievalMethodsMapper
import app.retrieval.DataRetrieval
import app.events.Disconnection
import app.options.ServiceOptions
import cz.gov.sellalia.library.common.internal.iso.transfer.retrieval.device.message.UnsupportedDeviceResponseStatus
import cz.gov.sellalia.library.common.internal.iso.transfer.retrieval.device.message.UnsupportedSessionDataStatus
import lorlatro.LorlaTro
import lorlatro.LorlaTroCbor
import lorlatro.LorlaTroCodec
import lorlatro.LorlaTroUriCodec
import lorlatro.EngagementChannel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import mdoc.session.SessionRetriever

class EngagementSession(
    context: Context,
    appDispatchers: AppDispatchers,
    deviceRetrievalDependencies: SessionRetriever.Dependencies,
) : RetrievalSession {
    /**
     * SupervisorJob keeps the scope usable after a forwarding job fails or is cancelled, so later
     * engagements can launch in it again.
     */
    private val scope = CoroutineScope(SupervisorJob() + appDispatchers.io)

    /**
     * Non-null only between a successful engagement and the next sendDeviceRequest, and it decides
     * whether sendTextMessage engages or aborts.
     */
    private var engagement: DataRetrieval? = null

    /**
     * With no replay, events emitted while nobody collects are lost, and one extra slot lets a
     * slow collector lag by a single event before tryEmit drops more.
     */
    private val eventFlow = MutableSharedFlow<Disconnection>(extraBufferCapacity = 1)

    override val session: SharedFlow<Disconnection> = eventFlow.asSharedFlow()

    private val engagementClient = DataRetrieval.RetrievalDispatcher(
        BleLorlaTro.BleLorlaTroFactory(
            context,
            deviceRetrievalDependencies,
        )
    )

    override suspend fun sendDeviceRequest() {
        try {
            // Stops forwarding first, so no event from the ending transfer reaches session.
            scope.coroutineContext.cancelChildren()
            engagement?.retrieveDeviceData()
        } finally {
            // Cleared even if retrieveDeviceData throws.
            engagement = null
        }
    }

    override suspend fun sendSessionData(options: ServiceOptions) {
        requireEngagement().retrieveWithRequest(options)
    }

    @Throws(UnsupportedDeviceResponseStatus::class, UnsupportedSessionDataStatus::class)
    override suspend fun receiveDeviceResponse() = requireEngagement().retrieve()

    override suspend fun sendTextMessage(text: String) {
        if (engagement == null) {
            val data = LorlaTroUriCodec.instance.fromUri(text)
            val engagement = LorlaTroCodec.instance.parseLorlaTro(data)

            engageWithTransfer(engagement, data)
        } else {
            // A second scan during an active transfer tears that transfer down and then throws, so
            // the caller has to scan again.
            sendDeviceRequest()
            error("Trying to perform QR device engagement without cancelling the previous data transfer")
        }
    }

    private suspend fun engageWithTransfer(
        engagement: LorlaTro,
        engagementCbor: LorlaTroCbor,
    ) {
        this.engagement = when (engagement) {
            is LorlaTro.EngagementV10 -> startRetrieval(engagement, engagementCbor)
        }
        collectInto(requireEngagement())
    }

    private fun requireEngagement(): DataRetrieval {
        return engagement ?: error("Device engagement was not performed")
    }

    private suspend fun startRetrieval(
        engagement: LorlaTro.EngagementV10,
        engagementCbor: LorlaTroCbor,
    ): DataRetrieval {
        return engagementClient.retrieve(
            DataRetrieval.RetrievalDispatcher.RetrievalParams(
                engagement.security,
                DeviceRetrievalMethodsMapper.map(engagement.deviceRetrievalMethods),
                null,
                engagementCbor,
                EngagementChannel.Qr
            )
        )
    }

    private fun collectInto(transfer: DataRetrieval) {
        transfer.lorlaTro
            .onEach {
                eventFlow.tryEmit(it)
            }
            .launchIn(scope)
    }
}
