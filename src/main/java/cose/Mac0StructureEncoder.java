/*
 * Serializes a MacStructure into the four-element CBOR array that is MACed: the context string,
 * the protected header bytes, the external AAD and the payload, in that order. A missing header or
 * AAD becomes an empty byte string, so the array always has four entries.
 */
package cose;

import app.cbor2.ArrayWriter;
import app.cbor2.CborHelpers;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import cz.gov.sellalia.library.common.internal.core.cbor.CborCollection;

public final class Mac0StructureEncoder {
    public static final Mac0StructureEncoder INSTANCE = new Mac0StructureEncoder();

    private Mac0StructureEncoder() {
        super();
    }

    public final CborCollection.CborArray encode(MacStructure macStructure) {
        Intrinsics.checkNotNullParameter(macStructure, "macStructure");
        return Mac0CoseKt.validated(CborHelpers.buildArray(given -> Mac0StructureEncoder.encode$lambda$2(macStructure, (ArrayWriter) given)));
    }

    private static final Unit encode$lambda$2(MacStructure $macStructure, ArrayWriter $this$buildArray) {
        byte[] aad;
        byte[] bytes;
        Intrinsics.checkNotNullParameter($this$buildArray, "$this$encodeCborArray");
        $this$buildArray.text($macStructure.getContext());
        CborCollection.CborMap protectedHeader = $macStructure.getProtectedHeader();
        byte[] bytes2 = null;
        // A null header and a header whose getBytes is null both yield an empty byte string here.
        if (protectedHeader != null && (bytes = protectedHeader.getBytes()) != null) {
            bytes2 = bytes;
        }
        if (bytes2 == null) {
            bytes2 = new byte[0];
        }
        $this$buildArray.bytes(bytes2);

        byte[] externalAad = $macStructure.getExternalAad();
        // A null AAD and an empty AAD encode identically, as an empty byte string.
        if (externalAad != null && !(externalAad.length == 0)) {
            aad = externalAad;
        } else {
            aad = new byte[0];
        }
        $this$buildArray.bytes(aad);
        $this$buildArray.bytes($macStructure.getPayload());
        return Unit.INSTANCE;
    }
}
