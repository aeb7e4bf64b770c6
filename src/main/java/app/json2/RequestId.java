/*
 * Typed wrapper around a UUID that mirrors JsonValue: static helpers apply the null check,
 * equality, hash and text rules to a raw UUID, and the instance methods delegate to them. areEqual
 * compares two raw UUIDs directly.
 */
package app.json2;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.errorprone.annotations.CanIgnoreReturnValue;

import java.util.UUID;

import kotlin.jvm.JvmInline;
import kotlin.jvm.internal.Intrinsics;

@JvmInline
public final class RequestId {

    @NonNull
    private final UUID value;

    // Public so Kotlin callers can build one directly as RequestId(uuid).
    public RequestId(@NonNull UUID value) {
        this.value = value;
    }

    @NonNull
    public static final RequestId of(@NonNull UUID value) {
        return new RequestId(value);
    }

    @NonNull
    @CheckResult
    public static UUID checkValue(@NonNull UUID value) {
        // Throws when value is null; otherwise returns the same UUID.
        Intrinsics.checkNotNullParameter(value, "value");
        return value;
    }

    @Override
    @CanIgnoreReturnValue
    public boolean equals(@Nullable final Object o) {
        return equalsImpl(this.value, o);
    }

    public static boolean equalsImpl(@NonNull UUID string, @Nullable Object object) {
        // A bare UUID argument never matches; only a RequestId holding an equal UUID does.
        if (object instanceof RequestId) {
            return Intrinsics.areEqual(string, ((RequestId) object).getValue());
        } else {
            return false;
        }
    }

    public static final boolean areEqual(@NonNull UUID uuidA, @NonNull UUID uuidB) {
        // Unlike equalsImpl, both sides here are raw UUIDs, so two UUIDs with the same bits
        // compare equal.
        return Intrinsics.areEqual(uuidA, uuidB);
    }

    @NonNull
    public final UUID getValue() {
        return this.value;
    }

    @Override
    @CanIgnoreReturnValue
    public int hashCode() {
        return hashCodeImpl(this.value);
    }

    public static int hashCodeImpl(@NonNull UUID string) {
        return string.hashCode();
    }

    @Override
    @NonNull
    public String toString() {
        return toStringImpl(this.value);
    }

    @NonNull
    public static String toStringImpl(@NonNull UUID string) {
        // Appends the UUID's standard text form, e.g.
        // RequestId(value=123e4567-e89b-12d3-a456-426614174000).
        return "RequestId(value=" + string + ")";
    }
}
