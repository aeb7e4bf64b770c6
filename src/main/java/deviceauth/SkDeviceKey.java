/*
 * Holds session key bytes in a ByteArrayWrapper and serves them through DeviceKeyProvider, which
 * is how SessionCipher gets its AES key. Both constructors end in the same wrapped form, and
 * equality and hashing delegate to the wrapper.
 */
package deviceauth;

import values.ByteArrayWrapper;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SkDeviceKey implements DeviceKeyProvider {
    @NotNull
    private final ByteArrayWrapper bytesWrapper;

    public SkDeviceKey(@NotNull ByteArrayWrapper byteArrayWrapper) {
        Intrinsics.checkNotNullParameter(byteArrayWrapper, "byteArrayWrapper");
        this.bytesWrapper = byteArrayWrapper;
    }

    public SkDeviceKey(@NotNull byte[] bytes) {
        Intrinsics.checkNotNullParameter(bytes, "bytes");
        this.bytesWrapper = new ByteArrayWrapper(bytes);
    }

    @Override
    @NotNull
    public final byte[] getKeyBytes() {
        // SessionCipher turns these bytes into an AES key on each call, so their length sets the
        // AES key size; a length AES does not accept makes the cipher call fail with a
        // SessionCipherException.
        return this.bytesWrapper.getBytes();
    }

    public boolean equals(@Nullable Object other) {
        if (this == other) {
            return true;
        }
        else if (!(other instanceof SkDeviceKey)) {
            return false;
        }
        else {
            SkDeviceKey it = (SkDeviceKey)other;
            if (!Intrinsics.areEqual(this.bytesWrapper, it.bytesWrapper)) {
                return false;
            }

            return true;
        }
    }

    public int hashCode() {
        return this.bytesWrapper.hashCode();
    }

    @NotNull
    public String toString() {
        return "SKDevice(byteArrayWrapper=" + this.bytesWrapper + ")";
    }
}
