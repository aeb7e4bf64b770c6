/*
 * Wraps the session transcript's CBOR array and captures two byte views of it at construction: the
 * encoded form returned by getPayloadBytes, and the array's getBytes result held in headerBytes.
 * Equality, hashing and text depend only on the wrapped array, not on the captured bytes.
 */
package deviceauth;

import cz.gov.sellalia.library.common.internal.core.cbor.CborCollection.CborArray;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SessionTranscriptCbor {
    private final CborArray value;
    private final byte[] payloadBytes;
    private final byte[] headerBytes;

    public SessionTranscriptCbor(@NotNull CborArray value) {
        Intrinsics.checkNotNullParameter(value, "value");
        this.value = value;
        this.headerBytes = value.getBytes();
        // Captured once here, so getPayloadBytes returns the same array object on every call
        // instead of encoding again.
        this.payloadBytes = value.getEncoded();
    }

    @NotNull
    public final byte[] getPayloadBytes() {
        return this.payloadBytes;
    }

    @NotNull
    public final CborArray getValue() {
        return this.value;
    }

    @Override
    public boolean equals(@Nullable Object other) {
        if (this == other) {
            return true;
        }
        else if (!(other instanceof SessionTranscriptCbor)) {
            return false;
        }
        else {
            SessionTranscriptCbor it = (SessionTranscriptCbor)other;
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
        return "SessionTranscriptCbor(value=" + this.value + ")";
    }
}
