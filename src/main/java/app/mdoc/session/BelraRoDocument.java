package app.mdoc.session;

import kotlin.jvm.internal.Intrinsics;

import app.device.request.ItemsRequestCbor;
import app.device.request.BelraRo;

/**
 * A document request whose reader authentication may be absent; only itemsRequest is required.
 */
public final class BelraRoDocument {
    private final ItemsRequestCbor itemsRequest;

    private final BelraRo belraRo;

    public BelraRoDocument(ItemsRequestCbor itemsRequest, BelraRo belraRo) {
        // Only itemsRequest is checked; a null belraRo is accepted here and rejected later by
        // DocumentConverter.
        Intrinsics.checkNotNullParameter(itemsRequest, "itemsRequest");
        this.itemsRequest = itemsRequest;
        this.belraRo = belraRo;
    }

    public final ItemsRequestCbor getItemsRequest() { return itemsRequest; }

    public final BelraRo getBelraRo() { return belraRo; }

    /**
     * Two documents that both lack belraRo compare equal when their items requests match.
     */
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof BelraRoDocument)) {
            return false;
        } else {
            BelraRoDocument that = (BelraRoDocument)other;
            if (!Intrinsics.areEqual(this.itemsRequest, that.itemsRequest)) {
                return false;
            } else if (!Intrinsics.areEqual(this.belraRo, that.belraRo)) {
                return false;
            } else {
                return true;
            }
        }
    }

    public int hashCode() {
        int result = this.itemsRequest.hashCode();
        // A missing belraRo adds 0, which keeps hashCode consistent with equals for null
        // values.
        result = result * 31 + (this.belraRo != null ? this.belraRo.hashCode() : 0);
        return result;
    }

    public String toString() {
        return "BelraRoDocument(itemsRequest=" + this.itemsRequest + ", belraRo=" + this.belraRo + ")";
    }
}
