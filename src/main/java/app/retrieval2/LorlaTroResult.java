/*
 * Immutable result that groups a QR code image, CBOR engagement data and a BLE service UUID. The
 * values are fixed in the constructor and exposed through getters, and equals, hashCode and
 * toString cover all three.
 */
package app.retrieval2;

import kotlin.jvm.internal.Intrinsics;

import lorlatro.LorlaTroCbor;

import org.jetbrains.annotations.NotNull;

import app.retrieval2.QrCodeImage;

import java.util.UUID;

public final class LorlaTroResult {

    private final LorlaTroCbor engagementCbor;
    private final QrCodeImage engagementQr;
    private final UUID bleServiceUuid;


    /**
     * The argument order is QR, CBOR, UUID, which differs from the order the fields are declared
     * in. Each argument is null-checked, so no field can be null.
     */
    public LorlaTroResult(@NotNull QrCodeImage engagementQr, @NotNull LorlaTroCbor engagementCbor, @NotNull UUID bleServiceUuid) {
        Intrinsics.checkNotNullParameter(engagementQr, "engagementQr");
        Intrinsics.checkNotNullParameter(engagementCbor, "engagementCbor");
        Intrinsics.checkNotNullParameter(bleServiceUuid, "bleServiceUuid");
        this.engagementQr = engagementQr;
        this.engagementCbor = engagementCbor;
        this.bleServiceUuid = bleServiceUuid;
    }

    public final UUID getBleServiceUuid() {
        return this.bleServiceUuid;
    }

    public final LorlaTroCbor getEngagementCbor() {
        return this.engagementCbor;
    }

    public final QrCodeImage getEngagementQr() {
        return this.engagementQr;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LorlaTroResult)) {
            return false;
        }
        LorlaTroResult other = (LorlaTroResult) obj;
        if (!Intrinsics.areEqual(this.engagementQr, other.engagementQr)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.engagementCbor, other.engagementCbor)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.bleServiceUuid, other.bleServiceUuid)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        // Folds the QR, CBOR and UUID hashes with multiplier 31 in the same order that equals
        // compares them, so instances equals treats as equal hash alike.
        return (((this.engagementQr.hashCode() * 31) + this.engagementCbor.hashCode()) * 31) + this.bleServiceUuid.hashCode();
    }

    public String toString() {
        QrCodeImage qrEngagement = this.engagementQr;
        LorlaTroCbor lorlaTroCbor = this.engagementCbor;
        UUID uuid = this.bleServiceUuid;
        // The printed form is prefixed QrLorlaTroResult rather than the class name, which matters
        // when searching logs for instances.
        return "QrLorlaTroResult(engagementQr=" + qrEngagement + ", engagementCbor=" + lorlaTroCbor + ", " + "bleServiceUuid=" + uuid + ")";
    }
}
