/*
 * Wraps a String as a value type whose equality, hash and text form depend only on that string.
 * The instance methods delegate to static helpers that work on the raw string.
 */
package values;

import kotlin.jvm.internal.Intrinsics;

public final class HexString {
    private final String value;

    // Public so Kotlin callers can build one directly as HexString(text).
    public HexString(String value) {
        // The constructor does not call checkValue, so a null string is stored as given.
        this.value = value;
    }

    public static final HexString box(String value) {
        return new HexString(value);
    }

    /**
     * Throws on null and otherwise returns the string unchanged.
     */
    public static String checkValue(String str) {
        Intrinsics.checkNotNullParameter(str, "value");
        return str;
    }

    public static int hashCodeImpl(String str) {
        return str.hashCode();
    }

    /**
     * True only for another HexString with an equal string; for example, HexString("0a") equals
     * HexString("0a") but not the plain String "0a".
     */
    public static boolean equalsImpl(String str, Object obj) {
        if (!(obj instanceof HexString)) {
            return false;
        }
        return Intrinsics.areEqual(str, ((HexString) obj).getValue());
    }

    public static String toStringImpl(String str) {
        return "HexString(value=" + str + ")";
    }

    public final String getValue() {
        return value;
    }

    public boolean equals(Object obj) {
        return equalsImpl(this.value, obj);
    }

    public int hashCode() {
        return hashCodeImpl(this.value);
    }

    public String toString() {
        return toStringImpl(this.value);
    }
}
