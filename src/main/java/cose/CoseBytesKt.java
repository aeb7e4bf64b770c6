/*
 * Null-checks a byte array and returns the same reference unchanged.
 */
package cose;

import kotlin.jvm.internal.Intrinsics;

public abstract class CoseBytesKt {
    public static final byte[] validated(byte[] value) {
        Intrinsics.checkNotNullParameter(value, "value");
        return value;
    }
}
