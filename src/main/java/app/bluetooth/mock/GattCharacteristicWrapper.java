/*
 * Adapts an Android BluetoothGattCharacteristic to GattCharacteristic. Identity and flag getters
 * forward to the wrapped characteristic, but the wrapper keeps its own BleValue. That value is
 * read once at construction and afterwards changes only through setValue, which never writes back
 * to the characteristic. Descriptors are rewrapped as GattDescriptorWrapper objects on every call.
 * Equality, hashing and the printed form all follow the wrapped characteristic.
 */
package app.bluetooth.mock;

import Bb.r_2;

import Pb.s_2;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import no.nordicsemi.android.kotlin.ble.core.data.util.DataByteArray;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class GattCharacteristicWrapper implements GattCharacteristic {
    private final BluetoothGattCharacteristic characteristic;
    /**
     * Snapshot of the characteristic's bytes; getValue returns this field and never rereads the
     * characteristic.
     */
    private BleValue value;

    public GattCharacteristicWrapper(BluetoothGattCharacteristic characteristic) {
        s_2.g(characteristic, "characteristic");
        this.characteristic = characteristic;
        byte[] value = characteristic.getValue();
        // A characteristic with no cached value yields an empty array, so the BleValue is never
        // built from null.
        this.value = new BleValue(value == null ? new byte[0] : value);
    }

    @Override
    public UUID getUuid() {
        UUID uuid = this.characteristic.getUuid();
        s_2.f(uuid, "getUuid(...)");
        return uuid;
    }

    @Override
    public int getPermissions() {
        return this.characteristic.getPermissions();
    }

    @Override
    public List getDescriptors() {
        List<BluetoothGattDescriptor> list = this.characteristic.getDescriptors();
        s_2.f(list, "getDescriptors(...)");
        // Builds a new list and new wrappers on each call, so the result reflects the
        // characteristic's current descriptors and repeated calls give distinct but equal objects.
        ArrayList arrayList = new ArrayList(r_2.u(list, 10));
        for (BluetoothGattDescriptor bluetoothGattDescriptor : list) {
            s_2.d(bluetoothGattDescriptor);
            arrayList.add(new GattDescriptorWrapper(bluetoothGattDescriptor));
        }
        return arrayList;
    }

    @Override
    public int getProperties() {
        return this.characteristic.getProperties();
    }

    @Override
    public void setValue(BleValue bleValue) {
        s_2.g(bleValue, "<set-?>");
        // Replaces only this wrapper's field; the underlying characteristic keeps whatever value
        // it had.
        this.value = bleValue;
    }

    /**
     * Two wrappers are equal when they wrap equal characteristics, even if their stored values
     * differ, which keeps equality consistent with hashCode below.
     */
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof GattCharacteristicWrapper)) {
            return false;
        }
        return s_2.b(this.characteristic, ((GattCharacteristicWrapper) obj).characteristic);
    }

    @Override
    public int getInstanceId() {
        return this.characteristic.getInstanceId();
    }

    public final BluetoothGattCharacteristic getCharacteristic() {
        return this.characteristic;
    }

    @Override
    public BleValue getValue() {
        return this.value;
    }

    public final int getWriteType() {
        return this.characteristic.getWriteType();
    }

    public final int hashCode() {
        return this.characteristic.hashCode();
    }

    /**
     * Renders uuid, instanceId, permissions, properties, writeType, value and the descriptor list;
     * descriptors print without their characteristic, so the nesting stops after one level.
     */
    public final String toString() {
        StringBuilder sb = new StringBuilder(" { ");
        sb.append("uuid : " + getUuid() + ", ");
        StringBuilder sb2 = new StringBuilder();
        sb2.append("instanceId : " + getInstanceId() + ", ");
        sb.append(sb2.toString());
        StringBuilder sb3 = new StringBuilder();
        sb3.append("permissions : " + getPermissions() + ", ");
        sb.append(sb3.toString());
        StringBuilder sb4 = new StringBuilder();
        sb4.append("properties : " + getProperties() + ", ");
        sb.append(sb4.toString());
        StringBuilder sb5 = new StringBuilder();
        StringBuilder sb6 = new StringBuilder();
        sb6.append("writeType : " + getWriteType() + ", ");
        sb5.append(sb6.toString());
        sb5.append("value : " + getValue() + ", ");
        sb.append(sb5.toString());
        sb.append("descriptors : " + getDescriptors() + " ");
        sb.append("}");
        String string = sb.toString();
        s_2.f(string, "toString(...)");
        return string;
    }
}
