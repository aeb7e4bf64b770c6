/*
 * Converts a CoseMac0 to a four-element CBOR array and back. encode writes the protected headers
 * through CoseHeadersKt.writeHeaders, then the unprotected map, the payload or a CBOR null, and
 * the tag, in that order. decode reads the protected headers through CoseHeadersKt.readHeaders and
 * the other parts from indices 1, 2 and 3, so both sides must keep the same element order.
 */
package cose;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;



import app.cbor2.ArrayReader;
import app.cbor2.ArrayWriter;
import app.cbor2.CborDecodes;
import app.cbor2.CborHelpers;

import cz.gov.sellalia.library.common.internal.core.cbor.CborCollection;

import org.jetbrains.annotations.NotNull;

public final class CoseMac0Codec {

    @NotNull
    public static final CoseMac0Codec INSTANCE = new CoseMac0Codec();

    private CoseMac0Codec() {
    }

    /**
     * Writing null for a missing payload keeps the element count at four, so the tag stays at
     * index 3 for the decoder.
     */
    private final void writePayload(ArrayWriter $this$writePayload, CoseMac0.Payload payload) {
        if (payload == null) {
            $this$writePayload.nullValue();
        } else {
            $this$writePayload.bytes(payload.getBytes());
        }
    }

    private static final CoseMac0 decodeCoseMac0(ArrayReader $this$decodeCborArray) {
        Intrinsics.checkNotNullParameter($this$decodeCborArray, "$this$decodeCborArray");
        CoseMac0.ProtectedHeaders protectedHeaders = new CoseMac0.ProtectedHeaders(
                CoseHeadersKt.readHeaders($this$decodeCborArray));
        CoseMac0.UnprotectedHeaders unprotectedHeaders = new CoseMac0.UnprotectedHeaders($this$decodeCborArray.getMap(1));
        byte[] payloadBytes = $this$decodeCborArray.rawBytesAt(2);
        // A null from rawBytesAt becomes a null Payload, mirroring writePayload, so an absent
        // payload survives a round trip.
        CoseMac0.Payload payload = payloadBytes != null ? new CoseMac0.Payload(payloadBytes) : null;
        CoseMac0.Tag tag = new CoseMac0.Tag($this$decodeCborArray.bytesAt(3));
        return new CoseMac0(protectedHeaders, unprotectedHeaders, payload, tag);
    }

    private static final Unit encodeCoseMac0(CoseMac0 coseMac0, ArrayWriter $this$encodeCborArray) {
        Intrinsics.checkNotNullParameter($this$encodeCborArray, "$this$encodeCborArray");
        CoseHeadersKt.writeHeaders($this$encodeCborArray, coseMac0.protectedHeaders().getValue());
        $this$encodeCborArray.cbor(coseMac0.unprotectedHeaders().getValue());
        INSTANCE.writePayload($this$encodeCborArray, coseMac0.payload());
        $this$encodeCborArray.bytes(coseMac0.tag().getBytes());
        return Unit.INSTANCE;
    }

    @NotNull
    public final CoseMac0 decode(@NotNull CborCollection.CborArray coseMac0) {
        Intrinsics.checkNotNullParameter(coseMac0, "coseMac0");
        return (CoseMac0) CborDecodes.decodeArrayRoot(coseMac0, reader -> decodeCoseMac0((ArrayReader) reader));
    }

    @NotNull
    public final CborCollection.CborArray encode(@NotNull CoseMac0 coseMac0) {
        Intrinsics.checkNotNullParameter(coseMac0, "coseMac0");
        // The array comes from CborHelpers.buildArray driving encodeCoseMac0; requireValid only
        // rejects null and returns that array as is.
        return CoseMac0Helper
                .requireValid(CborHelpers.buildArray(writer -> encodeCoseMac0(coseMac0, (ArrayWriter) writer)));
    }
}
