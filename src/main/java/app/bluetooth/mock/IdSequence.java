/*
 * Hands out descending integer ids from one static counter: first Integer.MAX_VALUE, then
 * MAX_VALUE minus one, and so on.
 */
package app.bluetooth.mock;

public final class IdSequence {
    public static final IdSequence instance = new IdSequence();
    private static int counter = Integer.MAX_VALUE;

    private IdSequence() {
    }

    public final int next() {
        int i = counter;
        counter = i - 1;
        return i;
    }
}
