package app.ble;

import kotlin.coroutines.Continuation;

import app.ble.gatt.GattCharacteristic;

/**
 * Suspending write to a GATT characteristic, given the caller's continuation.
 */
public interface CharacteristicWriter {
    Object write(final GattCharacteristic characteristic, Continuation $completion);
}
