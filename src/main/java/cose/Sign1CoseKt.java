/*
 * Null-checks CBOR arrays produced by Sign1StructureEncoder and exposes an array's serialized
 * bytes.
 */
package cose;

import signature.ByteArrayUtils;

import kotlin.jvm.internal.Intrinsics;

import cz.gov.sellalia.library.common.internal.core.cbor.CborCollection;

public abstract class Sign1CoseKt {
    /**
     * Sign1StructureEncoder.encode passes its result through here and gets the same array back
     * after the null check.
     */
    public static final CborCollection.CborArray validated(CborCollection.CborArray cborArray) {
        Intrinsics.checkNotNullParameter(cborArray, "value");
        return cborArray;
    }

    public static final byte[] toBytes(CborCollection.CborArray $this$toBytes) {
        // Serialized bytes of the encoded array, passed through ByteArrayUtils.identity.
        return ByteArrayUtils.identity($this$toBytes.getBytes());
    }
}
