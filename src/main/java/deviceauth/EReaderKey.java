/*
 * Holds the reader's public key as COSE key CBOR. getData returns that CBOR unchanged, which
 * SessionTranscriptEncoder writes into the transcript, while getDataKey decodes it through
 * CoseKeyCodec on each call. Equality and hashing use only the stored CBOR.
 */
package deviceauth;

import cose.KeyLocation;
import cose.CoseKeyCbor;
import cose.CoseKeyCodec;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class EReaderKey {
    @NotNull
    private final CoseKeyCbor data;

    public EReaderKey(@NotNull CoseKeyCbor data) {
        Intrinsics.checkNotNullParameter(data, "data");
        this.data = data;
    }

    @NotNull
    public final KeyLocation getDataKey() {
        // The constructor checks only for null, so any decoding error in the key shows up here,
        // not when the object is built.
        return CoseKeyCodec.INSTANCE.decodeCoseKey(this.data);
    }

    @NotNull
    public final CoseKeyCbor getData() {
        return this.data;
    }

    @Override
    public boolean equals(@Nullable Object other) {
        if (this == other) {
            return true;
        }
        else if (!(other instanceof EReaderKey)) {
            return false;
        }
        else {
            EReaderKey it = (EReaderKey)other;
            if (!Intrinsics.areEqual(this.data, it.data)) {
                return false;
            }

            return true;
        }
    }

    public int hashCode() {
        return this.data.hashCode();
    }

    @NotNull
    public String toString() {
        return "Public(data=" + this.data + ")";
    }
}
