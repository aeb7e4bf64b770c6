/*
 * Pairs the encoded session transcript with the encoded items request, and
 * ReaderAuthenticationEncoder reads both getters to build its CBOR array. Both fields are required
 * at construction and never change afterwards. Equality needs both fields to match, and hashCode
 * combines them in field order.
 */
package deviceauth;

import app.device.request.ItemsRequestCbor;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ReaderAuthentication {
    @NotNull
    private final SessionTranscriptCbor sessionTranscript;
    @NotNull
    private final ItemsRequestCbor itemsRequest;

    public ReaderAuthentication(@NotNull SessionTranscriptCbor sessionTranscript, @NotNull ItemsRequestCbor itemsRequest) {
        Intrinsics.checkNotNullParameter(sessionTranscript, "sessionTranscript");
        Intrinsics.checkNotNullParameter(itemsRequest, "itemsRequest");
        this.sessionTranscript = sessionTranscript;
        this.itemsRequest = itemsRequest;
    }

    @NotNull
    public final ItemsRequestCbor getItemsRequest() {
        return this.itemsRequest;
    }

    @NotNull
    public final SessionTranscriptCbor getSessionTranscript() {
        return this.sessionTranscript;
    }

    public boolean equals(@Nullable Object other) {
        if (this == other) {
            return true;
        }
        else if (!(other instanceof ReaderAuthentication)) {
            return false;
        }
        else {
            ReaderAuthentication it = (ReaderAuthentication)other;
            // The transcript is compared first, and the request is checked only if that passes.
            if (!Intrinsics.areEqual(this.sessionTranscript, it.sessionTranscript)) {
                return false;
            }

            if (!Intrinsics.areEqual(this.itemsRequest, it.itemsRequest)) {
                return false;
            }

            return true;
        }
    }

    public int hashCode() {
        // Example: with a transcript hash of 2 and a request hash of 5, the result is 2 * 31 + 5 =
        // 67; with the roles swapped it would be 5 * 31 + 2 = 157, so order matters.
        return this.sessionTranscript.hashCode() * 31 + this.itemsRequest.hashCode();
    }

    @NotNull
    public String toString() {
        return "ReaderAuthentication(sessionTranscript=" + this.sessionTranscript + ", itemsRequest=" + this.itemsRequest + ")";
    }
}
