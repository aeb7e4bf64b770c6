/*
 * Holds an items request together with its reader authentication, and both are required.
 * BelraRoValidator reads it when rebuilding and checking the signed data. DocumentConverter
 * produces it from a BelraRoDocument after rejecting a missing belraRo.
 */
package app.mdoc.session;

import kotlin.jvm.internal.Intrinsics;

import app.device.request.ItemsRequestCbor;
import app.device.request.BelraRo;

/**
 * Form of BelraRoDocument in which belraRo is guaranteed non-null, so later signature checks
 * need no null handling.
 */
final class NonNullBelraRoDocument {
    private final ItemsRequestCbor itemsRequest;

    private final BelraRo belraRo;

    public NonNullBelraRoDocument(ItemsRequestCbor itemsRequest, BelraRo belraRo) {
        Intrinsics.checkNotNullParameter(itemsRequest, "itemsRequest");
        // Rejecting a null belraRo here makes the non-null guarantee hold for every instance,
        // however it is built, not only for those from DocumentConverter.
        Intrinsics.checkNotNullParameter(belraRo, "belraRo");
        this.itemsRequest = itemsRequest;
        this.belraRo = belraRo;
    }

    public final ItemsRequestCbor getItemsRequest() { return itemsRequest; }

    public final BelraRo getBelraRo() { return belraRo; }

    /**
     * Two instances are equal only when both the items request and belraRo are equal by their own
     * equals. A BelraRoDocument holding the same values is never equal, because the type check
     * fails first.
     */
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof NonNullBelraRoDocument)) {
            return false;
        } else {
            NonNullBelraRoDocument that = (NonNullBelraRoDocument)other;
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
        // No null check is needed because the constructor rejects nulls. Combines as 31 *
        // itemsRequest hash + belraRo hash.
        int result = this.itemsRequest.hashCode();
        result = result * 31 + this.belraRo.hashCode();
        return result;
    }

    public String toString() {
        return "NonNullBelraRoDocument(itemsRequest=" + this.itemsRequest + ", belraRo=" + this.belraRo + ")";
    }
}
