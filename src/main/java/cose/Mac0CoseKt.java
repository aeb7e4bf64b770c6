/*
 * Null-checks CBOR arrays built for MAC structures and gives an array's serialized bytes through
 * CoseBytesKt.validated.
 */
package cose;

import kotlin.jvm.internal.Intrinsics;

import cz.gov.sellalia.library.common.internal.core.cbor.CborCollection;

public abstract class Mac0CoseKt {
    public static CborCollection.CborArray validated(CborCollection.CborArray cborArray) {
        Intrinsics.checkNotNullParameter(cborArray, "value");
        return cborArray;
    }

    public static final byte[] toBytes(CborCollection.CborArray $this$toBytes) {
        // The bytes come from the array's own getBytes; validated adds only a null check.
        return CoseBytesKt.validated($this$toBytes.getBytes());
    }
}
