/*
 * Package-private checked exception that carries no message or cause.
 */
package app.ble.advertise;

final class RetrievalException extends Exception {
	public RetrievalException() {}
}
