/*
 * Checked exception whose getMessage always returns a fixed text from its own field.
 */
package app.ble.ident;

final class EmptyChunkException extends Exception {
    private final String message = "Received message chunk was empty";

    public EmptyChunkException() {
    }

    @Override // java.lang.Throwable
    public String getMessage() {
        return this.message;
    }
}
