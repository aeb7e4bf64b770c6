/*
 * Checked exception that carries only a caller-supplied message, returned by its getMessage
 * override, and no cause.
 */
package cz.gov.sellalia.library.common.internal.core.model.exception;

public final class UnknownEnumEntryException extends Exception {
    public UnknownEnumEntryException(final String message) {
        super();

        this.message = message;
    }

    private final String message;

    @Override
    public String getMessage() {
        return this.message;
    }
}
