/*
 * Static helpers for a string-backed JsonValue; the class holds no state and is abstract.
 */
package values;

import kotlin.jvm.internal.Intrinsics;

public abstract class JsonValue {
    public static String checkValue(String str) {
        Intrinsics.checkNotNullParameter(str, "value");
        return str;
    }

    public static final boolean areEqual(String str, String str2) {
        return Intrinsics.areEqual(str, str2);
    }

    public static int hashCodeImpl(String str) {
        return str.hashCode();
    }

    /**
     * For example, "{}" becomes JsonValue(value={}).
     */
    public static String toStringImpl(String str) {
        return "JsonValue(value=" + str + ")";
    }
}
