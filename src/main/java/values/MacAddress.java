/*
 * Static helpers for a byte-array-backed MacAddress.
 */
package values;

import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;

public abstract class MacAddress {
    public static final boolean areEqual(byte[] bArr, byte[] bArr2) {
        return Intrinsics.areEqual(bArr, bArr2);
    }

    public static int hashCodeImpl(byte[] bArr) {
        return Arrays.hashCode(bArr);
    }

    /**
     * Prints signed decimal bytes; for example, bytes 0xFF and 0x10 give MacAddress(value=[-1,
     * 16]).
     */
    public static String toStringImpl(byte[] bArr) {
        return "MacAddress(value=" + Arrays.toString(bArr) + ")";
    }
}
