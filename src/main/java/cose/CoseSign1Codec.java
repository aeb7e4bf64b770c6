/*
 * Converts a CoseSign1 to a four-element CBOR array and back, with the same layout as the MAC
 * codec: protected headers through CoseHeadersKt, the unprotected map, the payload or a CBOR null,
 * and the signature. encode and decode must keep this element order, because the decoder reads the
 * unprotected map, the payload and the signature by fixed index.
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

public final class CoseSign1Codec {

    @NotNull
    public static final CoseSign1Codec INSTANCE = new CoseSign1Codec();

    private CoseSign1Codec() {
    }

    /**
     * A null payload is written as a CBOR null rather than skipped, which keeps the signature at
     * index 3.
     */
    private final void writePayload(ArrayWriter $this$writePayload, CoseSign1.Payload payload) {
        if (payload == null) {
            $this$writePayload.nullValue();
        } else {
            $this$writePayload.bytes(payload.getBytes());
        }
    }

    /**
     * Mirror of encodeCoseSign1, index by index. Unlike the MAC codec, the signature at index 3 is
     * built through Signature.SignatureFactory, not a constructor.
     */
    private static final CoseSign1 decodeCoseSign1(ArrayReader $this$decodeCborArray) {
        Intrinsics.checkNotNullParameter($this$decodeCborArray, "$this$decodeCborArray");
        CoseSign1.ProtectedHeaders protectedHeaders = new CoseSign1.ProtectedHeaders(
                CoseHeadersKt.readHeaders($this$decodeCborArray));
        CoseSign1.UnprotectedHeaders unprotectedHeaders = new CoseSign1.UnprotectedHeaders($this$decodeCborArray.getMap(1));
        byte[] payloadBytes = $this$decodeCborArray.rawBytesAt(2);
        // A null from rawBytesAt yields a null Payload, the inverse of writing a CBOR null in
        // writePayload.
        CoseSign1.Payload payload = payloadBytes != null ? new CoseSign1.Payload(payloadBytes) : null;
        CoseSign1.Signature signature = CoseSign1.Signature.SignatureFactory.create($this$decodeCborArray.bytesAt(3));
        return new CoseSign1(protectedHeaders, unprotectedHeaders, payload, signature);
    }

    private static final Unit encodeCoseSign1(CoseSign1 coseSign1, ArrayWriter $this$encodeCborArray) {
        Intrinsics.checkNotNullParameter($this$encodeCborArray, "$this$encodeCborArray");
        // CoseSign1 exposes its parts through get-prefixed accessors, where CoseMac0 uses plain
        // method names.
        CoseHeadersKt.writeHeaders($this$encodeCborArray, coseSign1.getProtectedHeaders().getValue());
        $this$encodeCborArray.cbor(coseSign1.getUnprotectedHeaders().getValue());
        INSTANCE.writePayload($this$encodeCborArray, coseSign1.getPayload());
        $this$encodeCborArray.bytes(coseSign1.getSignature().getBytes());
        return Unit.INSTANCE;
    }

    @NotNull
    public final CoseSign1 decode(@NotNull CborCollection.CborArray coseSign1) {
        Intrinsics.checkNotNullParameter(coseSign1, "coseSign1");
        return (CoseSign1) CborDecodes.decodeArrayRoot(coseSign1, reader -> decodeCoseSign1((ArrayReader) reader));
    }

    @NotNull
    public final CborCollection.CborArray encode(@NotNull CoseSign1 coseSign1) {
        Intrinsics.checkNotNullParameter(coseSign1, "coseSign1");
        // The array comes from CborHelpers.buildArray driving encodeCoseSign1; requireValid adds
        // only a null check.
        return CoseSign1Helper
                .requireValid(CborHelpers.buildArray(writer -> encodeCoseSign1(coseSign1, (ArrayWriter) writer)));
    }
}
