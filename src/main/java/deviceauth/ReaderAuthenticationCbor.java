/*
 * Wraps the CBOR array for reader authentication and hands out its encoding; getBytes and
 * getEncodedBytes give the same result, since both go through the array's getEncoded. Equality,
 * hashing and text delegate to the wrapped array.
 */
package deviceauth;

import cz.gov.sellalia.library.common.internal.core.cbor.CborCollection.CborArray;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ReaderAuthenticationCbor {
    private final CborArray value;

    public ReaderAuthenticationCbor(@NotNull CborArray value) {
        Intrinsics.checkNotNullParameter(value, "value");
        this.value = value;
    }

    @NotNull
    public final byte[] getBytes() {
        // Delegating keeps a single place where the encoding is produced.
        return this.getEncodedBytes();
    }

    @NotNull
    public final byte[] getEncodedBytes() {
        // Encoded afresh on each call; this class keeps no copy of the bytes.
        return this.value.getEncoded();
    }

    @Override
    public boolean equals(@Nullable Object other) {
        if (this == other) {
            return true;
        }
        else if (!(other instanceof ReaderAuthenticationCbor)) {
            return false;
        }
        else {
            ReaderAuthenticationCbor it = (ReaderAuthenticationCbor)other;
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
        return "ReaderAuthenticationCbor(value=" + this.value + ")";
    }
}
