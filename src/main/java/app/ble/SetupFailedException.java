/*
 * Checked exception carrying no message or cause; throwers must declare it.
 */
package app.ble;

final class SetupFailedException extends Exception {
    public SetupFailedException() {}
}
