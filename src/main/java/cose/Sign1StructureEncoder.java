/*
 * Serializes a Sign1Structure into the CBOR array that is signed: the context text, the protected
 * header bytes, an unprotected header entry for implementations other than CoseSign1Structure,
 * then the external AAD and the payload. A CoseSign1Structure therefore yields four elements and
 * any other implementation five. Absent headers and an absent AAD are written as empty byte
 * strings.
 */
package cose;

import app.cbor2.ArrayWriter;
import app.cbor2.CborHelpers;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import cz.gov.sellalia.library.common.internal.core.cbor.CborCollection;

public final class Sign1StructureEncoder {
    public static final Sign1StructureEncoder INSTANCE = new Sign1StructureEncoder();

    private Sign1StructureEncoder() {
        super();
    }

    public final CborCollection.CborArray encode(Sign1Structure sigStructure) {
        Intrinsics.checkNotNullParameter(sigStructure, "sigStructure");
        return Sign1CoseKt.validated(CborHelpers.buildArray(given -> Sign1StructureEncoder.encode$lambda$5(sigStructure, (ArrayWriter) given)));
    }

    private static final Unit encode$lambda$5(Sign1Structure $sigStructure, ArrayWriter $this$buildArray) {
        byte[] bs;
        byte[] externalAad;
        Intrinsics.checkNotNullParameter($this$buildArray, "$this$encodeCborArray");
        $this$buildArray.text($sigStructure.getContext());
        $this$buildArray.bytes(Sign1StructureEncoder.encode$lambda$5$lambda$0($sigStructure));
        // The instanceof test alone decides whether the unprotected header entry is present, so a
        // new Sign1Structure implementation would change the array's length.
        if (!($sigStructure instanceof Sign1Structure.CoseSign1Structure)) {
            $this$buildArray.bytes(Sign1StructureEncoder.encode$lambda$5$lambda$2($sigStructure));
        }
        // A null AAD and an empty AAD both become an empty byte string, so they produce the same
        // bytes.
        if ((externalAad = $sigStructure.getExternalAad()) != null && !(externalAad.length == 0)) {
            bs = externalAad;
        } else {
            bs = new byte[0];
        }
        $this$buildArray.bytes(bs);

        $this$buildArray.bytes($sigStructure.getPayload());
        return Unit.INSTANCE;
    }

    private static final byte[] encode$lambda$5$lambda$0(Sign1Structure $sigStructure) {
        CborCollection.CborMap protectedHeader = $sigStructure.getProtectedHeader();
        byte[] arr = null;
        if (protectedHeader != null) {
            arr = protectedHeader.getBytes();
        }
        if (arr == null) {
            arr = new byte[0];
        }
        return arr;
    }

    private static final byte[] encode$lambda$5$lambda$2(Sign1Structure $sigStructure) {
        byte[] bs;
        CborCollection.CborMap m = $sigStructure.getUnprotectedHeader();
        byte[] tmp = null;
        if (m != null) {
            tmp = m.getBytes();
        }
        // A null map, null bytes and zero-length bytes all give the same empty byte string.
        if (tmp != null && !(tmp.length == 0)) {
            bs = tmp;
        } else {
            bs = new byte[0];
        }
        return bs;
    }
}
