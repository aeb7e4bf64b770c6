/*
 * Adapts an Android BluetoothGattService to GattService by forwarding UUID and type and rewrapping
 * each characteristic as a GattCharacteristicWrapper on request. The wrapper holds no state beyond
 * the service, so equality, hashing and the printed form all come from it.
 */
package app.bluetooth.mock;

import Bb.r_2;

import Pb.s_2;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class GattServiceWrapper implements GattService {
    private final BluetoothGattService service;

    public GattServiceWrapper(BluetoothGattService service) {
        s_2.g(service, "service");
        this.service = service;
    }

    @Override
    public UUID getUuid() {
        UUID uuid = this.service.getUuid();
        s_2.f(uuid, "getUuid(...)");
        return uuid;
    }

    @Override
    public List getCharacteristics() {
        // A new list is built per call, and each characteristic wrapper snapshots that
        // characteristic's value at this moment, so calling again picks up newer values.
        List<BluetoothGattCharacteristic> list = this.service.getCharacteristics();
        s_2.f(list, "getCharacteristics(...)");
        ArrayList arrayList = new ArrayList(r_2.u(list, 10));
        for (BluetoothGattCharacteristic bluetoothGattCharacteristic : list) {
            s_2.d(bluetoothGattCharacteristic);
            arrayList.add(new GattCharacteristicWrapper(bluetoothGattCharacteristic));
        }
        return arrayList;
    }

    public final BluetoothGattService getService() {
        return this.service;
    }

    public final int getType() {
        return this.service.getType();
    }

    /**
     * Equal when both wrap equal services, matching hashCode, which delegates to the service.
     */
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof GattServiceWrapper)) {
            return false;
        }
        return s_2.b(this.service, ((GattServiceWrapper) obj).service);
    }

    public final int hashCode() {
        return this.service.hashCode();
    }

    /**
     * Lists uuid, type and characteristics; each characteristic expands its descriptors, so the
     * output grows with the whole service tree.
     */
    public final String toString() {
        StringBuilder sb = new StringBuilder("{ ");
        sb.append("uuid: " + getUuid() + ", ");
        StringBuilder sb2 = new StringBuilder();
        sb2.append("type: " + getType() + ", ");
        sb.append(sb2.toString());
        sb.append("characteristics: " + getCharacteristics() + " ");
        sb.append("}");
        String string = sb.toString();
        s_2.f(string, "toString(...)");
        return string;
    }
}
