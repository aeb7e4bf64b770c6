/*
 * Adapts an Android BluetoothGattDescriptor to GattDescriptor, taking a one-time snapshot of its
 * value and wrapping its parent characteristic at construction. UUID and permissions are read live
 * from the descriptor, and equality and hashing follow the wrapped descriptor only.
 */
package app.bluetooth.mock;

import Pb.s_2;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import no.nordicsemi.android.kotlin.ble.core.data.util.DataByteArray;

import java.util.UUID;

public final class GattDescriptorWrapper implements GattDescriptor {
    private final GattCharacteristic characteristic;
    private final BluetoothGattDescriptor descriptor;
    private BleValue value;

    public GattDescriptorWrapper(BluetoothGattDescriptor descriptor) {
        s_2.g(descriptor, "descriptor");
        this.descriptor = descriptor;
        byte[] value = descriptor.getValue();
        // Missing descriptor bytes become an empty array; the value is fixed from here on because
        // this class has no setter.
        this.value = new BleValue(value == null ? new byte[0] : value);
        BluetoothGattCharacteristic characteristic = descriptor.getCharacteristic();
        s_2.f(characteristic, "getCharacteristic(...)");
        // The parent gets a fresh wrapper per descriptor; it still equals other wrappers of the
        // same characteristic, and its constructor builds no descriptors, so wrapping does not
        // loop.
        this.characteristic = new GattCharacteristicWrapper(characteristic);
    }

    @Override
    public UUID getUuid() {
        UUID uuid = this.descriptor.getUuid();
        s_2.f(uuid, "getUuid(...)");
        return uuid;
    }

    @Override
    public int getPermissions() {
        return this.descriptor.getPermissions();
    }

    @Override
    public GattCharacteristic getCharacteristic() {
        return this.characteristic;
    }

    public final BluetoothGattDescriptor getDescriptor() {
        return this.descriptor;
    }

    /**
     * Compares only the wrapped descriptors, so stored values and parent wrappers play no part.
     */
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof GattDescriptorWrapper)) {
            return false;
        }
        return s_2.b(this.descriptor, ((GattDescriptorWrapper) obj).descriptor);
    }

    @Override
    public BleValue getValue() {
        return this.value;
    }

    public final int hashCode() {
        return this.descriptor.hashCode();
    }

    /**
     * Leaves out the characteristic, so printing a characteristic that lists its descriptors does
     * not recurse back into it.
     */
    public final String toString() {
        StringBuilder sb = new StringBuilder("{ ");
        sb.append("uuid : " + getUuid() + ", ");
        StringBuilder sb2 = new StringBuilder();
        sb2.append("permissions : " + getPermissions() + ", ");
        sb.append(sb2.toString());
        StringBuilder sb3 = new StringBuilder();
        sb3.append("value : " + getValue() + ", ");
        sb.append(sb3.toString());
        sb.append("}");
        String string = sb.toString();
        s_2.f(string, "toString(...)");
        return string;
    }
}
