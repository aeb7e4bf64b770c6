/*
 * Wraps a single String as a value type, with static helpers that work on the raw string so
 * callers can check, compare, hash and print it without a wrapper. equals is true only against
 * another HistoryLogEntry whose string is equal.
 */
package history;

import kotlin.jvm.internal.Intrinsics;

public final class HistoryLogEntry {
    private final String value;

    /**
     * Private, so box is the way to create an instance.
     */
    private HistoryLogEntry(String value) {
        this.value = value;
    }

    public static final HistoryLogEntry box(String value) {
        return new HistoryLogEntry(value);
    }

    /**
     * Throws on null and otherwise returns the string unchanged.
     */
    public static String checkValue(String str) {
        Intrinsics.checkNotNullParameter(str, "value");
        return str;
    }

    public static boolean areEqual(String str, String str2) {
        return Intrinsics.areEqual(str, str2);
    }

    /**
     * Hashes the string's contents and throws on null.
     */
    public static int hashCodeImpl(String str) {
        return str.hashCode();
    }

    public static boolean equalsImpl(String str, Object obj) {
        if (!(obj instanceof HistoryLogEntry)) {
            return false;
        }
        return Intrinsics.areEqual(str, ((HistoryLogEntry) obj).getValue());
    }

    public static String toStringImpl(String str) {
        return "HistoryLogEntry(value=" + str + ")";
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
