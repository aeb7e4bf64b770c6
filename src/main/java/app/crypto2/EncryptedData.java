/*
 * Holds ciphertext in a ByteArrayWrapper and leaves equality, hashing and access to the raw bytes
 * to that wrapper, so two instances are equal exactly when their wrappers are.
 */
package app.crypto2;

import values.ByteArrayWrapper;

import kotlin.jvm.internal.Intrinsics;

public final class EncryptedData {
    private final ByteArrayWrapper byteArrayWrapper;

    public EncryptedData(ByteArrayWrapper byteArrayWrapper) {
        Intrinsics.checkNotNullParameter(byteArrayWrapper, "byteArrayWrapper");
        this.byteArrayWrapper = byteArrayWrapper;
    }

    /**
     * The array is wrapped first and null-checked afterwards, because Java requires the delegating
     * constructor call to be the first statement.
     */
    public EncryptedData(byte[] bytes) {
        this(new ByteArrayWrapper(bytes));
        Intrinsics.checkNotNullParameter(bytes, "bytes");
    }

    public final byte[] getBytes() {
        return this.byteArrayWrapper.getBytes();
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof EncryptedData)) {
            return false;
        }
        EncryptedData encryptedData = (EncryptedData) other;
        return Intrinsics.areEqual(this.byteArrayWrapper, encryptedData.byteArrayWrapper);
    }

    @Override
    public int hashCode() {
        return this.byteArrayWrapper.hashCode();
    }

    @Override
    public String toString() {
        return "EncryptedData(byteArrayWrapper=" + this.byteArrayWrapper + ")";
    }
}
