// Stand-in for the server-side service model of Nordic's kotlin-ble `server` artifact (not served);
// see ServerBleGatt.kt. A characteristic here is one client's view of a server characteristic.
package no.nordicsemi.android.kotlin.ble.server.main.service

import java.util.UUID
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import no.nordicsemi.android.kotlin.ble.core.ClientDevice
import no.nordicsemi.android.kotlin.ble.core.data.BleGattPermission
import no.nordicsemi.android.kotlin.ble.core.data.BleGattProperty
import no.nordicsemi.android.kotlin.ble.core.data.util.DataByteArray
import no.nordicsemi.android.kotlin.ble.core.wrapper.IBluetoothGattCharacteristic
import no.nordicsemi.android.kotlin.ble.server.main.ServerBleGatt

enum class ServerBleGattServiceType(val value: Int) {
    SERVICE_TYPE_PRIMARY(0),
    SERVICE_TYPE_SECONDARY(1),
}

data class ServerBleGattCharacteristicConfig(
    val uuid: UUID,
    val properties: List<BleGattProperty> = emptyList(),
    val permissions: List<BleGattPermission> = emptyList(),
    val initialValue: DataByteArray = DataByteArray(),
)

data class ServerBleGattServiceConfig(
    val uuid: UUID,
    val type: ServerBleGattServiceType,
    val characteristicConfigs: List<ServerBleGattCharacteristicConfig>,
)

class ServerBleGattCharacteristic internal constructor(
    private val server: ServerBleGatt,
    private val client: ClientDevice,
    private val characteristic: IBluetoothGattCharacteristic,
) {
    val uuid: UUID get() = characteristic.uuid

    // Every write is kept until collected, also one that comes before the collector: chunks of
    // one message must not be dropped. One collector takes them.
    private val writes = Channel<DataByteArray>(Channel.UNLIMITED)
    val value: Flow<DataByteArray> = writes.receiveAsFlow()

    internal var currentValue: DataByteArray = characteristic.value
        private set

    internal fun onWrite(value: DataByteArray) {
        currentValue = value
        writes.trySend(value)
    }

    fun setValue(value: DataByteArray) {
        currentValue = value
        characteristic.value = value
    }

    /** Sets the value and notifies the client (a no-op while the client has not subscribed). */
    suspend fun setValueAndNotifyClient(value: DataByteArray) {
        setValue(value)
        server.notifyCharacteristicChanged(client, characteristic, false, value)
    }
}

class ServerBleGattService(
    val uuid: UUID,
    val characteristics: List<ServerBleGattCharacteristic>,
) {
    fun findCharacteristic(uuid: UUID): ServerBleGattCharacteristic? = characteristics.firstOrNull { it.uuid == uuid }
}

class ServerBleGattServices(val services: List<ServerBleGattService>) {
    fun findService(uuid: UUID): ServerBleGattService? = services.firstOrNull { it.uuid == uuid }
}

class ServerBluetoothGattConnection(
    val device: ClientDevice,
    val services: ServerBleGattServices,
)
