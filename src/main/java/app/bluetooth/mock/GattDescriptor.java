/*
 * Describes a GATT descriptor: its UUID, permission flags, value, and the characteristic it
 * belongs to.
 */
package app.bluetooth.mock;

import no.nordicsemi.android.kotlin.ble.core.data.util.DataByteArray;

import java.util.UUID;

public interface GattDescriptor {
    GattCharacteristic getCharacteristic();

    int getPermissions();

    BleValue getValue();

    UUID getUuid();
}
