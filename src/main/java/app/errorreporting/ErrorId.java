/*
 * Static helpers that treat a plain String as an error identifier. fromUuid builds one from a
 * UUID's canonical text, checkValue only rejects null, and the remaining methods give equality,
 * hash and text form.
 */
package app.errorreporting;

import kotlin.jvm.internal.Intrinsics;

import java.util.UUID;

public abstract class ErrorId {
    public static String checkValue(String value) {
        Intrinsics.checkNotNullParameter(value, "value");
        return value;
    }

    public static String fromUuid(UUID value) {
        Intrinsics.checkNotNullParameter(value, "value");
        // A UUID prints as 36 characters, for example 123e4567-e89b-12d3-a456-426614174000.
        String asString = value.toString();
        Intrinsics.checkNotNullExpressionValue(asString, "toString(...)");
        return checkValue(asString);
    }

    public static final boolean valueEquals(String str, String str1) {
        return Intrinsics.areEqual(str, str1);
    }

    public static int valueHashCode(String str) {
        return str.hashCode();
    }

    public static String valueToString(String str) {
        return "ErrorId(value=" + str + ")";
    }
}
