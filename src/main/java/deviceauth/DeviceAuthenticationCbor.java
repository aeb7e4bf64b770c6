/*
 * Wraps the CBOR array built for device authentication and exposes its encoded bytes, which
 * DeviceMacFactory places in the MAC structure. Equality, hashing and text all delegate to the
 * wrapped array, so two wrappers match whenever their arrays match.
 */
package deviceauth;

import cz.gov.sellalia.library.common.internal.core.cbor.CborCollection.CborArray;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DeviceAuthenticationCbor {
    private final CborArray value;

    public DeviceAuthenticationCbor(@NotNull CborArray value) {
        Intrinsics.checkNotNullParameter(value, "value");
        this.value = value;
    }

    @NotNull
    public final byte[] getBytes() {
        // Calls getEncoded on each use; this wrapper keeps no copy of the bytes.
        return value.getEncoded();
    }

    @Override
    public boolean equals(@Nullable Object other) {
        if (this == other) {
            return true;
        }
        else if (!(other instanceof DeviceAuthenticationCbor)) {
            return false;
        }
        else {
            DeviceAuthenticationCbor it = (DeviceAuthenticationCbor)other;
            if (!Intrinsics.areEqual(this.value, it.value)) {
                return false;
            }

            return true;
        }
    }

    public int hashCode() {
        return this.value.hashCode();
    }

    @NotNull
    public String toString() {
        return "DeviceAuthenticationCbor(value=" + this.value + ")";
    }
}
