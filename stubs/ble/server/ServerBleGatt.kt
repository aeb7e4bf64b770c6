// Stand-in for Nordic's kotlin-ble `server` artifact (no.nordicsemi.android.kotlin.ble:server 1.0.x),
// which the registry does not serve. It stands for the reader's GATT server without a radio: the
// server registers with Nordic's own in-process MockEngine (served `mock` artifact) as a mock
// device that advertises its primary service UUID, so the holder's real ClientBleGatt (served
// `client` artifact) finds it with BleScanner and connects to it in the same process. It only
// carries bytes: client writes become values of the characteristic's flow, and
// setValueAndNotifyClient sends a notification. All ISO 18013-5 work stays in the project's code.
package no.nordicsemi.android.kotlin.ble.server.main

import android.bluetooth.BluetoothGattCharacteristic
import android.content.Context
import android.os.ParcelUuid
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import no.nordicsemi.android.kotlin.ble.core.ClientDevice
import no.nordicsemi.android.kotlin.ble.core.MockServerDevice
import no.nordicsemi.android.kotlin.ble.core.advertiser.BleAdvertisingConfig
import no.nordicsemi.android.kotlin.ble.core.advertiser.BleAdvertisingData
import no.nordicsemi.android.kotlin.ble.core.data.BleGattConnectionStatus
import no.nordicsemi.android.kotlin.ble.core.data.BleGattPhy
import no.nordicsemi.android.kotlin.ble.core.data.GattConnectionState
import no.nordicsemi.android.kotlin.ble.core.data.PhyOption
import no.nordicsemi.android.kotlin.ble.core.data.util.DataByteArray
import no.nordicsemi.android.kotlin.ble.core.wrapper.IBluetoothGattCharacteristic
import no.nordicsemi.android.kotlin.ble.core.wrapper.MockBluetoothGattCharacteristic
import no.nordicsemi.android.kotlin.ble.core.wrapper.MockBluetoothGattDescriptor
import no.nordicsemi.android.kotlin.ble.core.wrapper.MockBluetoothGattService
import no.nordicsemi.android.kotlin.ble.mock.MockEngine
import no.nordicsemi.android.kotlin.ble.server.api.GattServerAPI
import no.nordicsemi.android.kotlin.ble.server.api.ServerGattEvent
import no.nordicsemi.android.kotlin.ble.server.main.data.ServerConnectionOption
import no.nordicsemi.android.kotlin.ble.server.main.service.ServerBleGattCharacteristic
import no.nordicsemi.android.kotlin.ble.server.main.service.ServerBleGattService
import no.nordicsemi.android.kotlin.ble.server.main.service.ServerBleGattServiceConfig
import no.nordicsemi.android.kotlin.ble.server.main.service.ServerBleGattServices
import no.nordicsemi.android.kotlin.ble.server.main.service.ServerBluetoothGattConnection

class ServerBleGatt private constructor(
    private val device: MockServerDevice,
    private val services: List<MockBluetoothGattService>,
    private val scope: CoroutineScope,
    options: ServerConnectionOption,
) : GattServerAPI {

    private val _event = MutableSharedFlow<ServerGattEvent>(
        extraBufferCapacity = options.bufferSize,
        onBufferOverflow = BufferOverflow.SUSPEND,
    )
    override val event: SharedFlow<ServerGattEvent> = _event.asSharedFlow()

    private val _connections = MutableStateFlow<Map<ClientDevice, ServerBluetoothGattConnection>>(emptyMap())
    val connections: StateFlow<Map<ClientDevice, ServerBluetoothGattConnection>> = _connections.asStateFlow()

    // Every engine event is queued, also one raised before the handler runs, and handled in order.
    private val queue = Channel<ServerGattEvent>(Channel.UNLIMITED)

    init {
        // Events are handled on the server's scope, after the engine call that raised them has
        // returned, as a real GATT server callback would be.
        queue.receiveAsFlow().onEach { handle(it) }.launchIn(scope)
    }

    override fun onEvent(event: ServerGattEvent) {
        queue.trySend(event)
        _event.tryEmit(event)
    }

    private suspend fun handle(event: ServerGattEvent) {
        when (event) {
            is ServerGattEvent.ClientConnectionStateChanged -> onConnectionState(event)
            is ServerGattEvent.CharacteristicWriteRequest -> {
                characteristicOf(event.device, event.characteristic)?.onWrite(event.value)
                if (event.responseNeeded) {
                    sendResponse(event.device, event.requestId, 0, event.offset, event.value)
                }
            }
            is ServerGattEvent.CharacteristicReadRequest -> {
                val value = characteristicOf(event.device, event.characteristic)?.currentValue ?: DataByteArray()
                sendResponse(event.device, event.requestId, 0, event.offset, value)
            }
            is ServerGattEvent.DescriptorWriteRequest -> {
                if (event.responseNeeded) {
                    sendResponse(event.device, event.requestId, 0, event.offset, event.value)
                }
            }
            is ServerGattEvent.DescriptorReadRequest -> {
                sendResponse(event.device, event.requestId, 0, event.offset, event.descriptor.value)
            }
            else -> Unit
        }
    }

    private suspend fun onConnectionState(event: ServerGattEvent.ClientConnectionStateChanged) {
        val client = event.device
        _connections.value = when (event.newState) {
            GattConnectionState.STATE_CONNECTED -> {
                // As a GATT server does on Android, the server side accepts the link; the engine
                // then reports the connection to the client. The client's ClientBleGatt starts
                // listening to its events asynchronously, so the acceptance comes after a link
                // latency, as over a radio, instead of racing it.
                delay(LINK_LATENCY_MILLIS)
                connect(client, true)
                _connections.value + (client to newConnection(client))
            }
            GattConnectionState.STATE_DISCONNECTED -> _connections.value - client
            else -> _connections.value
        }
    }

    private fun newConnection(client: ClientDevice): ServerBluetoothGattConnection {
        val serverServices = services.map { service ->
            ServerBleGattService(
                service.uuid,
                service.characteristics.map { ServerBleGattCharacteristic(this, client, it) },
            )
        }
        return ServerBluetoothGattConnection(client, ServerBleGattServices(serverServices))
    }

    private fun characteristicOf(client: ClientDevice, characteristic: IBluetoothGattCharacteristic): ServerBleGattCharacteristic? =
        _connections.value[client]?.services?.services
            ?.flatMap { it.characteristics }
            ?.firstOrNull { it.uuid == characteristic.uuid }

    /** Stops advertising, drops every client and removes the server from the engine. */
    fun stopServer() {
        MockEngine.stopAdvertising(device)
        _connections.value.keys.forEach { MockEngine.cancelConnection(device, it) }
        MockEngine.unregisterServer(device)
        _connections.value = emptyMap()
    }

    override fun sendResponse(device: ClientDevice, requestId: Int, status: Int, offset: Int, value: DataByteArray?) {
        MockEngine.sendResponse(device, requestId, status, offset, value ?: DataByteArray())
    }

    override fun notifyCharacteristicChanged(
        device: ClientDevice,
        characteristic: IBluetoothGattCharacteristic,
        confirm: Boolean,
        value: DataByteArray,
    ) {
        MockEngine.notifyCharacteristicChanged(device, characteristic, confirm, value)
    }

    override fun close() = stopServer()

    override fun cancelConnection(device: ClientDevice) = MockEngine.cancelConnection(this.device, device)

    override fun connect(device: ClientDevice, autoConnect: Boolean) {
        MockEngine.connect(device)
    }

    override fun readPhy(device: ClientDevice) = MockEngine.readPhy(device)

    override fun requestPhy(device: ClientDevice, txPhy: BleGattPhy, rxPhy: BleGattPhy, phyOption: PhyOption) =
        MockEngine.requestPhy(device, txPhy, rxPhy, phyOption)

    companion object {
        // Client Characteristic Configuration descriptor: the client writes it to enable
        // notifications.
        private const val LINK_LATENCY_MILLIS = 50L

        private val CCCD: UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")

        /**
         * Opens the server. With no radio there is no real device, so a mock device is made when
         * [mock] is null; it is advertised with the first service's UUID so a scan finds it.
         */
        suspend fun create(
            context: Context,
            scope: CoroutineScope,
            vararg config: ServerBleGattServiceConfig,
            mock: MockServerDevice? = null,
            options: ServerConnectionOption = ServerConnectionOption(),
        ): ServerBleGatt {
            val device = mock ?: MockServerDevice(name = "GATT server", address = randomAddress())
            val services = config.map { service ->
                MockBluetoothGattService(
                    service.uuid,
                    service.type.value,
                    service.characteristicConfigs.map { c ->
                        MockBluetoothGattCharacteristic(
                            c.uuid,
                            c.permissions.fold(0) { acc, p -> acc or androidFlag(p.name) },
                            c.properties.fold(0) { acc, p -> acc or androidFlag(p.name) },
                            c.initialValue,
                        ).also { it.addDescriptor(MockBluetoothGattDescriptor(CCCD, 0x11, it, DataByteArray())) }
                    },
                )
            }
            val server = ServerBleGatt(device, services, scope, options)
            MockEngine.registerServer(server, device, services)
            config.firstOrNull()?.let { first ->
                MockEngine.advertiseServer(
                    device,
                    BleAdvertisingConfig(advertiseData = BleAdvertisingData(serviceUuid = ParcelUuid(first.uuid))),
                )
            }
            return server
        }

        // The Nordic enums carry Android's flag names; their values are internal to the library.
        private fun androidFlag(name: String): Int =
            BluetoothGattCharacteristic::class.java.getField(name).getInt(null)

        private fun randomAddress(): String =
            (1..6).joinToString(":") { "%02X".format((0..255).random()) }
    }
}
