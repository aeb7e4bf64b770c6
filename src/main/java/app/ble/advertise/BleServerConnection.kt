/*
 * Runs the reader's BLE server for one holder. start launches advertising and opens a GATT server
 * with the State, Client2Server, Server2Client and Ident characteristics, then watches the
 * connection map. The first holder to connect is set up: its START on State releases sendBytes,
 * and its End emits a graceful disconnection. Client2Server chunks are joined into whole messages
 * that receive hands out in order. Every failure goes through fail, which reports once through
 * stateFlow and closes the incoming channel. stop sends End if the session had started, then tears
 * everything down.
 */
package app.ble.advertise

import app.ble.MdocGattUuids
import app.ble.ident.BleIdentFactory
import app.ble.ident.MessageAdapter
import app.coroutines.AppDispatchers
import app.events.Disconnection
import app.logging.Logger
import control.ControlCommand
import cz.gov.sellalia.library.common.internal.core.model.exception.BleException
import cz.gov.sellalia.library.common.internal.iso.transfer.retrieval.device.ble.UnexpectedBleDisconnectionException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import no.nordicsemi.android.kotlin.ble.core.ClientDevice
import no.nordicsemi.android.kotlin.ble.core.data.BleGattConnectionStatus
import no.nordicsemi.android.kotlin.ble.core.data.BleGattPermission
import no.nordicsemi.android.kotlin.ble.core.data.BleGattProperty
import no.nordicsemi.android.kotlin.ble.core.data.util.DataByteArray
import no.nordicsemi.android.kotlin.ble.server.main.ServerBleGatt
import no.nordicsemi.android.kotlin.ble.server.main.service.ServerBleGattCharacteristicConfig
import no.nordicsemi.android.kotlin.ble.server.main.service.ServerBleGattServiceConfig
import no.nordicsemi.android.kotlin.ble.server.main.service.ServerBleGattServiceType
import no.nordicsemi.android.kotlin.ble.server.main.service.ServerBluetoothGattConnection

/**
 * The reader's side of ISO 18013-5 mdoc central client mode: it advertises the engagement's
 * service UUID and serves the State, Client2Server and Server2Client characteristics as a GATT
 * peripheral server, for one holder.
 */
class BleServerConnection(
    private val params: BleServerRetrieval.Params,
    appDispatchers: AppDispatchers,
    private val advertiser: DeviceFlowFactory,
    private val messageHandler: MessageHandler,
) : DeviceSessionHandler {

    /**
     * A SupervisorJob keeps one failing collector from cancelling the others. stop cancels this
     * scope, which ends every collector launched from it.
     */
    private val scope = CoroutineScope(SupervisorJob() + appDispatchers.io)

    /**
     * Replay of 1 lets a collector that subscribes after a disconnection still receive that last
     * event.
     */
    private val events = MutableSharedFlow<Disconnection>(replay = 1)
    override val stateFlow: SharedFlow<Disconnection> = events.asSharedFlow()

    // Whole messages from the holder, in arrival order.
    private val incoming = Channel<ByteArray>(Channel.UNLIMITED)

    // Completed when the holder has written START: only then may the reader send.
    private val started = CompletableDeferred<SetupCharacteristics>()

    /**
     * Stays null if opening the server fails, so stop then has no server to stop.
     */
    private var server: ServerBleGatt? = null
    private var client: ClientDevice? = null
    /**
     * Set by End from the holder, by fail and by stop. Once it is set, fail returns at once and a
     * lost connection is no longer reported.
     */
    private var ended = false

    /**
     * An advertising error is only reported as a Failed event, while a failure to open the GATT
     * server is thrown to the caller.
     */
    override suspend fun start() {
        advertiser.createFlow(params.serviceUuid)
            .catch { e ->
                Logger.get().warn("BLE advertising failed: ${e.message}")
                fail(BleException.StartingServerFailed(e))
            }
            .launchIn(scope)
        val gatt = try {
            messageHandler.handle(serviceConfig(), scope)
        } catch (e: Exception) {
            throw BleException.StartingServerFailed(e)
        }
        server = gatt
        // Every change of the connection map goes to onConnections, which chooses the holder and
        // notices when it is lost.
        gatt.connections.onEach { onConnections(it) }.launchIn(scope)
        Logger.get().info("BLE GATT server started for ${params.serviceUuid}")
    }

    private fun serviceConfig(): ServerBleGattServiceConfig {
        val notify = ServerBleGattCharacteristicConfig(
            uuid = MdocGattUuids.SERVER_TO_CLIENT,
            properties = listOf(BleGattProperty.PROPERTY_NOTIFY),
            permissions = listOf(BleGattPermission.PERMISSION_READ),
        )
        // The holder writes START and End to State, and stop notifies End on State, so it needs
        // both write and notify.
        val state = ServerBleGattCharacteristicConfig(
            uuid = MdocGattUuids.STATE,
            properties = listOf(BleGattProperty.PROPERTY_NOTIFY, BleGattProperty.PROPERTY_WRITE_NO_RESPONSE),
            permissions = listOf(BleGattPermission.PERMISSION_WRITE),
        )
        // Ident = HKDF(EDeviceKeyBytes, "BLEIdent"), so the holder can check it reached this reader.
        val ident = ServerBleGattCharacteristicConfig(
            uuid = MdocGattUuids.IDENT,
            properties = listOf(BleGattProperty.PROPERTY_READ),
            permissions = listOf(BleGattPermission.PERMISSION_READ),
            initialValue = DataByteArray(
                BleIdentFactory.INSTANCE.deriveIdent(params.deviceRetrievalParams.security.eDeviceKey).bytes
            ),
        )
        val write = ServerBleGattCharacteristicConfig(
            uuid = MdocGattUuids.CLIENT_TO_SERVER,
            properties = listOf(BleGattProperty.PROPERTY_WRITE_NO_RESPONSE),
            permissions = listOf(BleGattPermission.PERMISSION_WRITE),
        )
        return ServerBleGattServiceConfig(
            params.serviceUuid,
            ServerBleGattServiceType.SERVICE_TYPE_PRIMARY,
            listOf(state, write, notify, ident),
        )
    }

    private fun onConnections(connections: Map<ClientDevice, ServerBluetoothGattConnection>) {
        val current = client
        if (current == null) {
            // Only the first holder that connects is served.
            val (device, connection) = connections.entries.firstOrNull() ?: return
            client = device
            setUp(connection)
        } else if (current !in connections && !ended) {
            Logger.get().info("BLE client disconnected unexpectedly")
            // The served holder has left the map before End, stop or an earlier failure, so the
            // session fails.
            fail(
                BleException.CounterpartDisconnected(
                    UnexpectedBleDisconnectionException(BleGattConnectionStatus.UNKNOWN)
                )
            )
        }
    }

    /**
     * Ident is not looked up here, because the holder only reads it from the server configuration.
     */
    private fun setUp(connection: ServerBluetoothGattConnection) {
        val service = connection.services.findService(params.serviceUuid)
            ?: return fail(BleException.ServiceNotFound(params.serviceUuid))
        val state = service.findCharacteristic(MdocGattUuids.STATE)
        val client2Server = service.findCharacteristic(MdocGattUuids.CLIENT_TO_SERVER)
        val server2Client = service.findCharacteristic(MdocGattUuids.SERVER_TO_CLIENT)
        if (state == null || client2Server == null || server2Client == null) {
            return fail(BleException.CharacteristicNotFound(MdocGattUuids.STATE))
        }
        // Chunks of the default ATT MTU (23), which every client accepts.
        val characteristics = SetupCharacteristics(
            state,
            server2Client,
            MessageAdapter.forMtu(DEFAULT_MTU),
            MessageAdapter.forMtu(DEFAULT_MTU),
        )
        // complete succeeds only once, so a repeated START is ignored. End sets ended before the
        // holder disconnects, so that disconnection is not reported as a failure.
        state.value.onEach { value ->
            when {
                value.value.contentEquals(ControlCommand.START.value) -> started.complete(characteristics)
                value.value.contentEquals(ControlCommand.END.value) -> {
                    Logger.get().info("Received End State value, terminating...")
                    ended = true
                    events.emit(Disconnection.Graceful)
                }
            }
        }.launchIn(scope)
        // Only whole messages enter incoming. An empty chunk makes join throw, and the catch ends
        // the session through fail.
        client2Server.value.onEach { chunk ->
            characteristics.client2ServerMessageAdapter.join(chunk.value)?.let { incoming.send(it) }
        }.catch { e -> fail(RetrievalException().apply { initCause(e) }) }.launchIn(scope)
    }

    /**
     * Not a suspend function, so setUp and the connection callbacks can call it; the emission is
     * therefore launched on the scope. Closing incoming with the cause makes a waiting or later
     * receive throw that cause.
     */
    private fun fail(cause: Exception) {
        if (ended) return
        ended = true
        scope.launch { events.emit(Disconnection.Failed(cause)) }
        incoming.close(cause)
    }

    override suspend fun sendBytes(bytes: ByteArray) {
        // Suspends until the holder has written START. The chunks are then notified one after
        // another, in order.
        val characteristics = started.await()
        try {
            characteristics.server2ClientMessageAdapter.split(bytes).forEach {
                characteristics.server2Client.setValueAndNotifyClient(DataByteArray(it))
            }
        } catch (e: Exception) {
            throw BleException.SendingMessageFailed(e)
        }
    }

    /**
     * Returns messages in arrival order. After fail it throws the failure's cause, and after stop
     * it throws ClosedReceiveChannelException.
     */
    override suspend fun receive(): ByteArray = incoming.receive()

    override suspend fun stop() {
        // The reader ends the session with End on State, then closes the server.
        try {
            // End is sent only when the holder has started and the session has not already ended.
            // ended is set first, so the disconnection that follows is not treated as a failure.
            if (!ended && started.isCompleted) {
                ended = true
                started.await().state.setValueAndNotifyClient(DataByteArray(ControlCommand.END.value))
            }
        } finally {
            // Runs even if notifying End throws, so the server is stopped, the channel closed and
            // the scope cancelled in every case.
            ended = true
            server?.stopServer()
            incoming.close()
            scope.cancel()
        }
    }

    private companion object {
        /**
         * forMtu(23) gives chunks of 20 bytes: one header byte and 19 data bytes. A 50-byte
         * message therefore goes out as 3 notifications carrying 19, 19 and 12 data bytes.
         */
        const val DEFAULT_MTU = 23
    }
}
