package app.ble;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import bluetooth.WriteType;

import app.ble.gatt.GattCharacteristic;

import app.hex.BleValue;

import control.ControlCommand;

public final class StartStateWriter implements CharacteristicWriter {
    @Override
    public Object write(final GattCharacteristic characteristic, Continuation $completion) {
        // Sends the START command as a write without response, so completion does not wait for an
        // acknowledgement from the peer.
        final Object result = characteristic.write(
            new BleValue(ControlCommand.START.getValue()), WriteType.NO_RESPONSE, $completion);
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return result;
        }
        return Unit.INSTANCE;
    }
}
