/*
 * Holds the three inputs of a session transcript: the LorlaTroCbor value, the reader's public key
 * and the handover channel. SessionTranscriptEncoder reads them through the getters, in that
 * order, to build the transcript array. All three are required and fixed after construction.
 * Equality compares them field by field, and hashCode folds them in the same order with a factor
 * of 31.
 */
package deviceauth;

import lorlatro.LorlaTroCbor;
import lorlatro.EngagementChannel;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SessionTranscript {
    @NotNull
    private final LorlaTroCbor lorlaTro;
    @NotNull
    private final EReaderKey eReaderKey;
    @NotNull
    private final EngagementChannel handover;

    public SessionTranscript(@NotNull LorlaTroCbor lorlaTro, @NotNull EReaderKey eReaderKey, @NotNull EngagementChannel handover) {
        Intrinsics.checkNotNullParameter(lorlaTro, "lorlaTro");
        Intrinsics.checkNotNullParameter(eReaderKey, "eReaderKey");
        Intrinsics.checkNotNullParameter(handover, "handover");
        this.lorlaTro = lorlaTro;
        this.eReaderKey = eReaderKey;
        this.handover = handover;
    }

    @NotNull
    public final LorlaTroCbor getLorlaTro() {
        return this.lorlaTro;
    }

    @NotNull
    public final EReaderKey getEReaderKey() {
        return this.eReaderKey;
    }

    @NotNull
    public final EngagementChannel getHandover() {
        // The encoder accepts only the QR variant of this channel and throws for any other.
        return this.handover;
    }

    @Override
    public boolean equals(@Nullable Object other) {
        if (this == other) {
            return true;
        }
        else if (!(other instanceof SessionTranscript)) {
            return false;
        }
        else {
            SessionTranscript it = (SessionTranscript)other;
            // Comparison stops at the first field that differs.
            if (!Intrinsics.areEqual(this.lorlaTro, it.lorlaTro)) {
                return false;
            }

            if (!Intrinsics.areEqual(this.eReaderKey, it.eReaderKey)) {
                return false;
            }

            if (!Intrinsics.areEqual(this.handover, it.handover)) {
                return false;
            }

            return true;
        }
    }

    public int hashCode() {
        // Example: field hashes 1, 2 and 3 give (1 * 31 + 2) * 31 + 3 = 1026.
        return (this.lorlaTro.hashCode() * 31 + this.eReaderKey.hashCode()) * 31 + this.handover.hashCode();
    }

    @NotNull
    public String toString() {
        return "SessionTranscript(lorlaTro=" + this.lorlaTro + ", eReaderKey=" + this.eReaderKey + ", handover=" + this.handover + ")";
    }
}
