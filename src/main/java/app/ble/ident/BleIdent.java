/*
 * Holds an identifier as bytes inside a ByteArrayWrapper and gives it value semantics: equals
 * compares the wrappers and hashCode reuses the wrapper's hash, so two instances built from equal
 * wrappers act as one key in sets and maps.
 */
package app.ble.ident;

import kotlin.jvm.internal.Intrinsics;

import values.ByteArrayWrapper;

public final class BleIdent {
    private final ByteArrayWrapper byteArrayWrapper;

    public BleIdent(ByteArrayWrapper byteArrayWrapper) {
        Intrinsics.checkNotNullParameter(byteArrayWrapper, "byteArrayWrapper");
        this.byteArrayWrapper = byteArrayWrapper;
    }

    public BleIdent(byte[] bytes) {
        // Java needs this() first, so the null check on the array runs inside the static wrap
        // helper before the delegation.
        this(wrap(bytes));
    }

    public final byte[] getBytes() {
        return this.byteArrayWrapper.getBytes();
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof BleIdent) || !Intrinsics.areEqual(this.byteArrayWrapper, ((BleIdent) other).byteArrayWrapper)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        return this.byteArrayWrapper.hashCode();
    }

    public String toString() {
        return "Ident(byteArrayWrapper=" + this.byteArrayWrapper + ")";
    }

    private static ByteArrayWrapper wrap(byte[] bytes) {
        Intrinsics.checkNotNullParameter(bytes, "bytes");
        return new ByteArrayWrapper(bytes);
    }
}
