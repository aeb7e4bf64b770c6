/*
 * Holds the bytes of a cipher initialization vector inside a ByteArrayWrapper.
 * InitializationVectorFactory builds the 12-byte values, and SessionCipher reads them through
 * getBytes as the GCM nonce. Equality and hashing delegate to the wrapper, and both constructors
 * end in the same wrapped form.
 */
package deviceauth;

import values.ByteArrayWrapper;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class InitializationVector {
    @NotNull
    private final ByteArrayWrapper wrapper;

    public InitializationVector(@NotNull ByteArrayWrapper byteArrayWrapper) {
        Intrinsics.checkNotNullParameter(byteArrayWrapper, "byteArrayWrapper");
        this.wrapper = byteArrayWrapper;
    }

    public InitializationVector(@NotNull byte[] bytes) {
        Intrinsics.checkNotNullParameter(bytes, "bytes");
        // No length is checked here; the factory is what produces 12-byte vectors.
        this.wrapper = new ByteArrayWrapper(bytes);
    }

    @NotNull
    public final byte[] getBytes() {
        return this.wrapper.getBytes();
    }

    @Override
    public boolean equals(@Nullable Object other) {
        if (this == other) {
            return true;
        }
        else if (!(other instanceof InitializationVector)) {
            return false;
        }
        else {
            InitializationVector it = (InitializationVector)other;

            if (!Intrinsics.areEqual(this.wrapper, it.wrapper)) {
                return false;
            }

            return true;
        }
    }

    public int hashCode() {
        return this.wrapper.hashCode();
    }

    @NotNull
    public String toString() {
        return "InitializationVector(byteArrayWrapper=" + this.wrapper + ")";
    }
}
