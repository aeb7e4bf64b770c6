/*
 * Connects to the reader's GATT server and exchanges whole messages with it, as the app's
 * BleClient. readState scans, connects, sets up the service and writes START, retrying as needed;
 * only then is connection set, so writeBytes throws CounterpartIsNotConnected before it. Chunks
 * notified on Server2Client are joined and queued in messages, which connect() takes one at a
 * time. Two watchers in the connection's scope end the session when State notifies END (Graceful)
 * or the link drops (Failed), publishing the event on incomingFlow. disconnect cancels those
 * watchers first, so a close started here emits no event.
 */
package app.ble

import android.content.Context
import android.os.ParcelUuid
import app.coroutines.AppDispatchers
import app.events.Disconnection
import app.ble.ident.MessageAdapter
import control.ControlCommand
import device.retrieval.RetrievalSession
import cz.gov.sellalia.library.common.internal.core.model.exception.BleException
import cz.gov.sellalia.library.common.internal.iso.transfer.retrieval.device.ble.UnexpectedBleDisconnectionException
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.logging.Logger
import no.nordicsemi.android.kotlin.ble.client.main.callback.ClientBleGatt
import no.nordicsemi.android.kotlin.ble.client.main.service.ClientBleGattCharacteristic
import no.nordicsemi.android.kotlin.ble.core.data.BleGattConnectOptions
import no.nordicsemi.android.kotlin.ble.core.data.BleWriteType
import no.nordicsemi.android.kotlin.ble.core.data.GattConnectionState
import no.nordicsemi.android.kotlin.ble.core.data.GattConnectionStateWithStatus
import no.nordicsemi.android.kotlin.ble.core.data.util.DataByteArray
import no.nordicsemi.android.kotlin.ble.core.scanner.BleScanFilter
import no.nordicsemi.android.kotlin.ble.core.scanner.FilteredServiceUuid
import no.nordicsemi.android.kotlin.ble.scanner.BleScanner

/**
 * The holder's BLE client in ISO 18013-5 mdoc central client mode: it finds the reader's GATT
 * server by the engagement's service UUID, subscribes to State and Server2Client, writes START
 * to State, and exchanges chunked messages over Client2Server / Server2Client.
 */
internal class BleSession(
    private val appDispatchers: AppDispatchers,
    private val context: Context,
    private val params: RetrievalSession.Params,
    private val startStateWriter: CharacteristicWriter,
    private val disconnectFromServer: GattAction,
) : BleClient {
    /**
     * Set only once START has been written and cleared by terminateBridge; a null value makes
     * sendMessage fail with CounterpartIsNotConnected and makes writeEndBridge skip the END write.
     */
    private var connection: BleClientConnection? = null

    // Disconnection events; one slot so an event raised before anyone collects is not lost.
    private val incomingFlow = MutableSharedFlow<Disconnection>(replay = 1)

    // Whole messages from the reader, in arrival order.
    private val messages = Channel<ByteArray>(Channel.UNLIMITED)

    /**
     * Replay of one lets a collector that subscribes after the event still see the last
     * disconnection.
     */
    override fun getClient(): Flow<Disconnection> = incomingFlow.asSharedFlow()

    /**
     * Returns only when a connection is stored; failures other than the retried ones propagate to
     * the caller.
     */
    override suspend fun readState() = withContext(appDispatchers.io) { connectRetry() }

    /**
     * Once terminateBridge closes the channel and the queued messages are taken, this receive
     * throws instead of suspending.
     */
    override suspend fun connect(): ByteArray = messages.receive()

    override suspend fun writeBytes(bytes: ByteArray) = sendMessage(bytes)

    override suspend fun disconnect() = closeConnection()

    // Suspends until the client reports a disconnect, then aborts the setup
    private suspend fun observeConnection(client: ClientBleGatt) {
        // Completes at the first disconnect state; the caller cancels this watcher once setup
        // succeeds, so the throw below can only happen during setup.
        client.connectionState.first { state ->
            isDisconnectedState(state)
        }
        throw SetupFailedException()
    }

    /**
     * DISCONNECTING also counts, so setup is aborted without waiting for the link to finish
     * dropping.
     */
    private fun isDisconnectedState(state: GattConnectionState): Boolean =
        state == GattConnectionState.STATE_DISCONNECTED || state == GattConnectionState.STATE_DISCONNECTING

    /**
     * Arrays compare by identity, so the bytes are compared by content.
     */
    private fun isEndState(value: DataByteArray): Boolean =
        value.value.contentEquals(ControlCommand.END.value)

    private suspend fun connectSetup() {
        setConnection(connectBridge())
    }

    /**
     * Retries SetupFailedException without limit or delay; any other exception ends the loop. Each
     * pass builds a new ConnectionRetryHandler, so its count of five retries starts again.
     */
    private suspend fun connectRetry() {
        while (true) {
            try {
                ConnectionRetryHandler().retryConnect { connectSetup() }
                return
            } catch (e: SetupFailedException) {
                Logger.get().info("Disconnected during BLE connection setup. Reconnecting to server...")
            }
        }
    }

    /**
     * The outgoing adapter, sized from the MTU, splits the message; chunks are written one after
     * another in order, and the first failing write stops the rest.
     */
    private suspend fun sendMessage(bytes: ByteArray) {
        Logger.get().debug("Sending message using BLE: ${bytes.toHexString()}")
        val connection = requireConnectionBridge()
        connection.client2ServerMessageAdapter.split(bytes).forEach {
            sendBridge(it, connection)
        }
        Logger.get().info("BLE message sent")
    }

    private fun isDisconnectedCheck(info: GattConnectionStateWithStatus): Boolean =
        info.state.let { state ->
            state == GattConnectionState.STATE_DISCONNECTED || state == GattConnectionState.STATE_DISCONNECTING
        }

    /**
     * filterNotNull skips the initial null state; the status of the disconnect is carried into the
     * reported exception. The session is torn down before the event is emitted.
     */
    private suspend fun disconnectWatcher(state: StateFlow<GattConnectionStateWithStatus?>) {
        val stateInfo: GattConnectionStateWithStatus = state
            .filterNotNull()
            .first { info ->
                isDisconnectedCheck(info)
            }
        Logger.get().info("BLE server disconnected unexpectedly, terminating ...")
        terminateBridge()
        getIncomingFlow().tryEmit(
            Disconnection.Failed(
                BleException.CounterpartDisconnected(
                    UnexpectedBleDisconnectionException(stateInfo.status)
                )
            )
        )
    }

    /**
     * Suspends until State notifies the END command, then tears down and reports a graceful end.
     */
    private suspend fun endState(states: Flow<DataByteArray>) {
        collectStateBridge(states)
        Logger.get().info("Received End State value, terminating...")
        terminateBridge()
        getIncomingFlow().tryEmit(Disconnection.Graceful)
    }

    /**
     * Cancelling the connection scope first stops endState and disconnectWatcher, so this close
     * emits no Disconnection. The 100 ms pause gives the unacknowledged END write time to go out,
     * and finally tears down even if that write throws.
     */
    private suspend fun closeConnection() {
        try {
            Logger.get().info("Terminating connection in BLE client")
            getConnection()?.wholeConnectionCoroutineScope?.cancel()
            writeEndBridge()
            delay(100.milliseconds)
        } finally {
            disconnectBridge()
        }
    }

    private fun setConnection(value: BleClientConnection) {
        connection = value
    }

    private fun getConnection(): BleClientConnection? = connection

    private fun requireConnectionBridge(): BleClientConnection =
        connection ?: throw BleException.CounterpartIsNotConnected()

    private fun getIncomingFlow(): MutableSharedFlow<Disconnection> = incomingFlow

    // Reader found by its advertised service UUID; a scan runs until the first match.
    private suspend fun findServer() = try {
        BleScanner(context)
            .scan(listOf(BleScanFilter(serviceUuid = FilteredServiceUuid(ParcelUuid(params.bleServiceUuid)))))
            .first()
            .device
    } catch (e: Exception) {
        throw BleException.SearchingForServerFailed(e)
    }

    /**
     * Owns gattScope until the connection is returned; every failure path closes the GATT client
     * and cancels that scope.
     */
    private suspend fun connectBridge(): BleClientConnection {
        Logger.get().info("Searching for BLE server ${params.bleServiceUuid}")
        val device = findServer()
        Logger.get().info("Connecting to BLE server")
        val gattScope = CoroutineScope(SupervisorJob() + appDispatchers.io)
        // A large event buffer: the reader notifies a message's chunks back to back.
        val gatt = ClientBleGatt.connect(context, device, gattScope, BleGattConnectOptions(bufferSize = NOTIFICATION_BUFFER))
        if (!gatt.isConnected) {
            // A disconnect with an unknown reason is retried by ConnectionRetryHandler.
            ConnectionRetryHandler.check(gatt.connectionStateWithStatus.value)
            gattScope.cancel()
            throw BleException.FailedToConnectToCounterpart(null)
        }
        // A disconnect while the service is set up aborts it with SetupFailedException, which
        // connectRetry turns into a new attempt.
        return try {
            // coroutineScope waits for its children, so the watcher must be cancelled after setup;
            // if the watcher throws first, setup is cancelled and SetupFailedException propagates.
            coroutineScope {
                val watcher = launch { observeConnection(gatt) }
                setUpConnection(gatt, gattScope).also { watcher.cancel() }
            }
        } catch (e: Throwable) {
            gatt.close()
            gattScope.cancel()
            throw e
        }
    }

    /**
     * Requests the MTU, finds the service and its characteristics, then starts the collectors and
     * writes START; one adapter per direction, both sized from the granted MTU.
     */
    private suspend fun setUpConnection(gatt: ClientBleGatt, gattScope: CoroutineScope): BleClientConnection {
        val mtu = try {
            gatt.requestMtu(MAX_MTU)
        } catch (e: Exception) {
            throw BleException.MtuRequestFailed(e)
        }
        val service = gatt.discoverServices().findService(params.bleServiceUuid)
            ?: throw BleException.ServiceNotFound(params.bleServiceUuid)
        fun characteristic(uuid: java.util.UUID): ClientBleGattCharacteristic =
            service.findCharacteristic(uuid, null) ?: throw BleException.CharacteristicNotFound(uuid)
        Logger.get().info("BLE service found, MTU $mtu")
        val characteristics = SetupCharacteristics(
            characteristic(MdocGattUuids.STATE),
            characteristic(MdocGattUuids.IDENT),
            characteristic(MdocGattUuids.CLIENT_TO_SERVER),
        )
        // Kept apart from gattScope so closeConnection can stop the watchers and collector without
        // cancelling the GATT scope.
        val wholeConnectionScope = CoroutineScope(SupervisorJob() + appDispatchers.io)
        val newConnection = BleClientConnection(
            disconnectFromServer,
            characteristics,
            gatt,
            wholeConnectionScope,
            MessageAdapter.forMtu(mtu),
            MessageAdapter.forMtu(mtu),
            gattScope,
        )
        // Subscriptions come before START, so nothing the reader sends after it is missed.
        // Buffered so that no chunk is dropped while the collector is busy.
        val server2Client = characteristic(MdocGattUuids.SERVER_TO_CLIENT).getNotifications(NOTIFICATION_BUFFER, BufferOverflow.SUSPEND)
        val states = characteristics.state.getNotifications(NOTIFICATION_BUFFER, BufferOverflow.SUSPEND)
        // Subscribed before START is written (undispatched, unconfined): the reader may answer
        // START at once, and a notification that comes before the subscription is lost.
        wholeConnectionScope.launch(Dispatchers.Unconfined, CoroutineStart.UNDISPATCHED) {
            server2Client.collect { chunk ->
                newConnection.server2ClientMessageAdapter.join(chunk.value)?.let { messages.send(it) }
            }
        }
        wholeConnectionScope.launch { endState(states) }
        wholeConnectionScope.launch { disconnectWatcher(gatt.connectionStateWithStatus) }
        try {
            // On failure the collectors are stopped here, and the catch in connectBridge then
            // closes the GATT client.
            startStateWriter.write(characteristics.state)
        } catch (e: Exception) {
            wholeConnectionScope.cancel()
            throw BleException.WritingStartToStateFailed(e)
        }
        Logger.get().info("START written to the BLE server's State")
        return newConnection
    }

    private suspend fun sendBridge(chunk: ByteArray, connection: BleClientConnection) {
        try {
            // Writes without response, so no acknowledgement comes for a chunk; ordering relies on
            // the sequential loop in sendMessage.
            connection.setupCharacteristics.client2Server.write(DataByteArray(chunk), BleWriteType.NO_RESPONSE)
        } catch (e: Exception) {
            throw BleException.SendingMessageFailed(e)
        }
    }

    /**
     * Can run from both a watcher and closeConnection; the null-safe call and a second close of
     * the channel do no harm.
     */
    private fun terminateBridge() {
        connection?.disconnect()
        connection = null
        messages.close()
    }

    private suspend fun collectStateBridge(states: Flow<DataByteArray>) {
        states.first { isEndState(it) }
    }

    private suspend fun writeEndBridge() {
        // Sent without response and only if a connection is still stored.
        connection?.setupCharacteristics?.state?.write(DataByteArray(ControlCommand.END.value), BleWriteType.NO_RESPONSE)
    }

    private fun disconnectBridge() {
        terminateBridge()
    }

    private companion object {
        // The largest ATT MTU; the server may grant less.
        const val MAX_MTU = 517

        /**
         * 1 shl 16 is 65,536 entries, used for both notification buffers and the GATT event
         * buffer.
         */
        const val NOTIFICATION_BUFFER = 1 shl 16
    }
}
