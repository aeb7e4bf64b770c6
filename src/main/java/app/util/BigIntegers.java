package app.util;

import kotlin.jvm.internal.Intrinsics;

import java.math.BigInteger;

public abstract class BigIntegers {
    public static final byte[] toUnsignedByteArray(BigInteger bigInteger, int length) {
        Intrinsics.checkNotNullParameter(bigInteger, "<this>");
        byte[] bytes = org.bouncycastle.util.BigIntegers.asUnsignedByteArray(length, bigInteger);
        Intrinsics.checkNotNullExpressionValue(bytes, "asUnsignedByteArray(...)");
        return bytes;
    }

    public static final BigInteger fromUnsignedByteArray(byte[] bytes) {
        Intrinsics.checkNotNullParameter(bytes, "<this>");
        BigInteger bigInteger = org.bouncycastle.util.BigIntegers.fromUnsignedByteArray(bytes);
        Intrinsics.checkNotNullExpressionValue(bigInteger, "fromUnsignedByteArray(...)");
        return bigInteger;
    }

    public static final int toUnsignedInt(BigInteger bigInteger) {
        Intrinsics.checkNotNullParameter(bigInteger, "<this>");
        // The cast keeps only the low 32 bits: 4294967301 (2^32 + 5) gives 5. The int carries the
        // UInt's bits unchanged (a UInt is an int at run time).
        return (int) bigInteger.longValue();
    }
}
