package cose;

import kotlin.jvm.internal.Intrinsics;


import cz.gov.sellalia.library.common.internal.core.cbor.CborCollection;

import org.jetbrains.annotations.NotNull;

/**
 * CoseMac0Codec.encode passes every array it builds through requireValid before returning it.
 */
public abstract class CoseMac0Helper {

    // Only rejects null; the array itself is returned unchanged.
    @NotNull
    public static CborCollection.CborArray requireValid(@NotNull CborCollection.CborArray value) {
        Intrinsics.checkNotNullParameter(value, "value");
        return value;
    }
}
