/*
 * Wraps a signature's bytes as a typed value. The instance methods forward to static helpers that
 * take the raw array, so code holding only the array can compare, hash or print it the same way as
 * a wrapped one.
 */
package app.crypto2;

import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;

public final class Signature2 {
    private final byte[] value;

    private Signature2(byte[] value) {
        this.value = value;
    }

    /**
     * Stores the array as given, without copying it and without the null check in validate.
     */
    public static final Signature2 of(byte[] value) {
        return new Signature2(value);
    }

    public static byte[] validate(byte[] value) {
        Intrinsics.checkNotNullParameter(value, "value");
        return value;
    }

    @Override
    public boolean equals(Object other) {
        return equalsImpl(this.value, other);
    }

    public static boolean equalsImpl(byte[] value, Object other) {
        if (!(other instanceof Signature2)) {
            return false;
        }
        return Intrinsics.areEqual(value, ((Signature2) other).unboxImpl());
    }

    @Override
    public int hashCode() {
        return hashCodeImpl(this.value);
    }

    public static int hashCodeImpl(byte[] value) {
        // The hash is taken from the array contents, so two separate arrays holding {1, 2} hash
        // alike.
        return Arrays.hashCode(value);
    }

    @Override
    public String toString() {
        return toStringImpl(this.value);
    }

    public static String toStringImpl(byte[] value) {
        // Prints the contents, e.g. Signature(value=[1, 2]); the label in the text is Signature,
        // not Signature2.
        return "Signature(value=" + Arrays.toString(value) + ")";
    }

    public final byte[] unboxImpl() {
        return this.value;
    }
}
