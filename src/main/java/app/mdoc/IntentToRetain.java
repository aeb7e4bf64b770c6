/*
 * Static helpers for a raw boolean flag; of returns its input as is, and describe(true) yields
 * "IntentToRetain(value=true)".
 */
package app.mdoc;

public abstract class IntentToRetain {

    public static boolean of(boolean value) {
        return value;
    }



    public static boolean valuesEqual(boolean a, boolean b) {
        return a == b;
    }

    public static int hashValue(boolean value) {
        return Boolean.hashCode(value);
    }

    public static String describe(boolean value) {
        return "IntentToRetain(value=" + value + ")";
    }



}
