/*
 * Wraps a data element id string in a value type whose equality, hash and text form come from
 * static helpers that take the raw string, so code holding an unwrapped string can apply the same
 * rules. DataElementIdMapper creates instances by calling validate and then of.
 */
package app.mdoc;

import kotlin.jvm.internal.Intrinsics;

public final class DataElementId {
    private final String value;


    private  DataElementId(String value) {

        this.value = value;
    }

    public static final DataElementId of(String value) {
        return new DataElementId(value);
    }

    /**
     * Returns its argument unchanged and performs no check, so any string passes, null included.
     */
    public static String validate(String value) {
        return value;
    }

    /**
     * True only when other is a DataElementId whose value matches under Intrinsics.areEqual, which
     * treats two nulls as equal.
     */
    public static boolean equalsValue(String value, Object other) {
        if (!(other instanceof DataElementId)) {
            return false;
        }
        if (!Intrinsics.areEqual(value, ((DataElementId) other).getValue())) {
            return false;
        }
        return true;
    }

    public static final boolean valuesEqual(String first, String second) {
        return Intrinsics.areEqual(first, second);
    }

    /**
     * Calls hashCode on the value, so a null value makes hashCode() throw NullPointerException.
     * Equality instead goes through Intrinsics.areEqual.
     */
    public static int hashValue(String value) {
        return value.hashCode();
    }

    /**
     * For the value "x" this returns "DataElementId(value=x)".
     */
    public static String describe(String value) {
        return "DataElementId(value=" + value + ")";
    }

    @Override
    public boolean equals(Object other) {
        return equalsValue(this.value, other);
    }

    public final String getValue() {
        return this.value;
    }

    @Override
    public int hashCode() {
        return hashValue(this.value);
    }

    @Override
    public String toString() {
        return describe(this.value);
    }

}
