package app.util;

import Ab.u_2;

import Pb.s_2;

import java.math.BigInteger;

public abstract class BigIntegers {
    public static final byte[] toUnsignedByteArray(BigInteger bigInteger, int length) {
        s_2.g(bigInteger, "<this>");
        byte[] bytes = Hf.b_2.b(length, bigInteger);
        s_2.f(bytes, "asUnsignedByteArray(...)");
        return bytes;
    }

    public static final BigInteger fromUnsignedByteArray(byte[] bytes) {
        s_2.g(bytes, "<this>");
        BigInteger bigInteger = Hf.b_2.h(bytes);
        s_2.f(bigInteger, "fromUnsignedByteArray(...)");
        return bigInteger;
    }

    public static final int toUnsignedInt(BigInteger bigInteger) {
        s_2.g(bigInteger, "<this>");
        // The cast keeps only the low 32 bits: 4294967301 (2^32 + 5) gives 5 before u_2.b is
        // applied.
        return u_2.b((int) bigInteger.longValue());
    }
}
