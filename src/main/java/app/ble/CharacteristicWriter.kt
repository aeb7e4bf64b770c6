package app.ble

import no.nordicsemi.android.kotlin.ble.client.main.service.ClientBleGattCharacteristic

/**
 * One write to the given characteristic. Kotlin interface because BleSession calls it as a suspend
 * function; StartStateWriter (Java) implements it with an explicit continuation.
 */
interface CharacteristicWriter {
    suspend fun write(characteristic: ClientBleGattCharacteristic)
}
