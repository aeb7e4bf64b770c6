/*
 * Checked exception that keeps its own cause and message fields and overrides both getters, so
 * stack traces still print the cause because Throwable reads it via getCause.
 */
package cz.gov.sellalia.library.common.internal.iso.transfer.retrieval.device.crypto;

public final class SessionCipherException extends Exception {
    public SessionCipherException(Throwable cause, String message) {
        super();

        this.cause = cause;
        this.message = message;
    }

    private final Throwable cause;
    private final String message;

    @Override
    public Throwable getCause() {
        return this.cause;
    }

    @Override
    public String getMessage() {
        return this.message;
    }
}
