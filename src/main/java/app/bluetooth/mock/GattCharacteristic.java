/*
 * Describes a GATT characteristic: its UUID, instance id, permission and property flags,
 * descriptors, and a value that can be replaced.
 */
package app.bluetooth.mock;

import no.nordicsemi.android.kotlin.ble.core.data.util.DataByteArray;

import java.util.List;
import java.util.UUID;

public interface GattCharacteristic {
    List getDescriptors();

    int getInstanceId();

    int getPermissions();

    int getProperties();

    BleValue getValue();

    UUID getUuid();

    void setValue(BleValue bleValue);
}
