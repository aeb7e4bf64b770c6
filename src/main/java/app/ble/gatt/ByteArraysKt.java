/*
 * Three shared BleValue constants, one holding two zero bytes and two of zero length, handed out
 * by static getters so callers reuse the same instances.
 */
package app.ble.gatt;

import no.nordicsemi.android.kotlin.ble.core.data.util.DataByteArray;

public abstract class ByteArraysKt {
    private static final BleValue zeroBytes = new BleValue(new byte[]{(byte) 0, (byte) 0});
    private static final BleValue emptyBytesAlt = new BleValue(new byte[0]);
    private static final BleValue emptyBytes = new BleValue(new byte[0]);

    public static final BleValue getZeroBytes() {
        return zeroBytes;
    }

    public static final BleValue getEmptyBytesAlt() {
        return emptyBytesAlt;
    }

    public static final BleValue getEmptyBytes() {
        return emptyBytes;
    }
}
