/*
 * Holds the key bytes for the device MAC inside a ByteArrayWrapper, and both constructors end in
 * that same wrapped form. Equality and hashing delegate to the wrapper, so two keys match exactly
 * when their wrappers compare equal.
 */
package deviceauth;

import values.ByteArrayWrapper;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class EMacKey {
    @NotNull
    private final ByteArrayWrapper valueWrapper;

    public EMacKey(@NotNull ByteArrayWrapper valueWrapper) {
        Intrinsics.checkNotNullParameter(valueWrapper, "valueWrapper");
        this.valueWrapper = valueWrapper;
    }

    public EMacKey(@NotNull byte[] value) {
        Intrinsics.checkNotNullParameter(value, "value");
        // Wrapping the raw array here makes this key match one built from an equal wrapper.
        this.valueWrapper = new ByteArrayWrapper(value);
    }

    @NotNull
    public final byte[] getBytes() {
        // DeviceMacFactory reads these bytes to build the MAC key on each computation.
        return this.valueWrapper.getBytes();
    }

    @Override
    public boolean equals(@Nullable Object other) {
        if (this == other) {
            return true;
        } else {
            if (other instanceof EMacKey) {
                EMacKey it = (EMacKey)other;
                if (Intrinsics.areEqual(this.valueWrapper, it.valueWrapper)) {
                    return true;
                }
            }

            return false;
        }
    }

    public int hashCode() {
        return this.valueWrapper.hashCode();
    }

    @NotNull
    public String toString() {
        return "EMacKey(valueWrapper=" + this.valueWrapper + ")";
    }
}
