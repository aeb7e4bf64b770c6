/*
 * Holds identity, which returns the given byte array itself after a null check.
 */
package signature;

import kotlin.jvm.internal.Intrinsics;

public abstract class ByteArrayUtils {
    public static byte[] identity(byte[] value) {
        Intrinsics.checkNotNullParameter(value, "value");
        return value;
    }
}
