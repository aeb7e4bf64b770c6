/*
 * Writes the START control command's value into a GATT characteristic as a write without response.
 * It then reports completion the Kotlin suspend way, returning the marker or Unit.
 */
package app.ble;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import no.nordicsemi.android.kotlin.ble.client.main.service.ClientBleGattCharacteristic;
import no.nordicsemi.android.kotlin.ble.core.data.BleWriteType;
import no.nordicsemi.android.kotlin.ble.core.data.util.DataByteArray;

import control.ControlCommand;

public final class StartStateWriter implements CharacteristicWriter {
    @Override
    public Object write(final ClientBleGattCharacteristic characteristic, Continuation $completion) {
        final Object result = characteristic.write(
            new DataByteArray(ControlCommand.START.getValue()), BleWriteType.NO_RESPONSE, $completion);
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return result;
        }
        return Unit.INSTANCE;
    }
}
