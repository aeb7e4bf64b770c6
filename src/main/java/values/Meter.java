/*
 * Wraps an int as a value type whose equality, hash and text form depend only on that int.
 */
package values;

public final class Meter {
    private final int value;

    private Meter(int value) {
        this.value = value;
    }

    public static final Meter box(int value) {
        return new Meter(value);
    }

    /**
     * Accepts every int unchanged; no range is enforced.
     */
    public static int checkValue(int value) {
        return value;
    }

    public static int hashCodeImpl(int value) {
        // Integer.hashCode returns the value itself, so Meter 5 hashes to 5.
        return Integer.hashCode(value);
    }

    public static boolean equalsImpl(int value, Object obj) {
        if (!(obj instanceof Meter)) {
            return false;
        }
        return value == ((Meter) obj).getValue();
    }

    /**
     * For example, 5 gives Meter(value=5).
     */
    public static String toStringImpl(int value) {
        return "Meter(value=" + value + ")";
    }

    public final int getValue() {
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
