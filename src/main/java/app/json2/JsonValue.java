/*
 * Typed wrapper around a String, with static helpers that apply the same null check, equality,
 * hash and text rules to a raw string without building a wrapper. The instance equals, hashCode
 * and toString each delegate to the matching static helper.
 */
package app.json2;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.errorprone.annotations.CanIgnoreReturnValue;

import kotlin.jvm.JvmInline;
import kotlin.jvm.internal.Intrinsics;

@JvmInline
public final class JsonValue {

    @NonNull
    private final String value;

    // Public so Kotlin callers can build one directly as JsonValue(text).
    public JsonValue(@NonNull String value) {
        this.value = value;
    }

    @NonNull
    public static final JsonValue of(@NonNull String value) {
        return new JsonValue(value);
    }

    @NonNull
    @CheckResult
    public static String checkValue(@NonNull String value) {
        // Throws when value is null and otherwise returns it unchanged.
        Intrinsics.checkNotNullParameter(value, "value");
        return value;
    }

    @Override
    @CanIgnoreReturnValue
    public boolean equals(@Nullable final Object o) {
        return equalsImpl(this.value, o);
    }

    public static boolean equalsImpl(@NonNull String string, @Nullable Object object) {
        // Only another JsonValue can match: equalsImpl("a", new JsonValue("a")) is true, but
        // equalsImpl("a", "a") is false.
        if (object instanceof JsonValue) {
            return Intrinsics.areEqual(string, ((JsonValue) object).getValue());
        } else {
            return false;
        }
    }

    @NonNull
    public final String getValue() {
        return this.value;
    }

    @Override
    @CanIgnoreReturnValue
    public int hashCode() {
        return hashCodeImpl(this.value);
    }

    public static int hashCodeImpl(@NonNull String string) {
        // The hash is the wrapped string's own hash, so it agrees with equalsImpl.
        return string.hashCode();
    }

    @Override
    @NonNull
    public String toString() {
        return toStringImpl(this.value);
    }

    @NonNull
    public static String toStringImpl(@NonNull String string) {
        // For the value abc this gives JsonValue(value=abc).
        return "JsonValue(value=" + string + ")";
    }
}
