/*
 * Wraps a JWT string in a typed value whose equality, hash and text all come from that string.
 * Static Impl helpers hold that logic so it can run on a bare string, and the instance methods
 * delegate to them.
 */
package app.jwt;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JwtToken {
    @NotNull
    private final String value;

    /**
     * Private, so instances come only from wrap.
     */
    private JwtToken(@NotNull final String value) {
        this.value = value;
    }

    @NotNull
    public static String requireValid(@NotNull String value) {
        return value;
    }

    @NotNull
    public static JwtToken wrap(@NotNull String value) {
        return new JwtToken(value);
    }

    public static boolean equalsImpl(String value, @Nullable Object other) {
        // A plain String argument is never equal, even with the same text; only another JwtToken's
        // value is compared.
        if (!(other instanceof JwtToken)) {
            return false;
        }
        return Intrinsics.areEqual(value, ((JwtToken) other).getValue());
    }

    public static int hashCodeImpl(String value) {
        // Same hash as the raw string, so a token and its text fall into the same hash bucket.
        return value.hashCode();
    }

    @NotNull
    public static String toStringImpl(String value) {
        return "JwtToken(value=" + value + ")";
    }

    @Override
    public boolean equals(@Nullable Object other) {
        return equalsImpl(this.value, other);
    }

    @Override
    public int hashCode() {
        return hashCodeImpl(this.value);
    }

    @Override
    public String toString() {
        return toStringImpl(this.value);
    }

    @NotNull
    public final String getValue() {
        return this.value;
    }
}
