/*
 * Checked exception for a session data status code with no known mapping; the integer goes
 * straight into the message, so 99 ends the text with 99.
 */
package cz.gov.sellalia.library.common.internal.iso.transfer.retrieval.device.message;

public final class UnknownStatusCodeException extends Exception {
    public UnknownStatusCodeException(int statusCode) {
        super();

        this.message = "Unknown session data status code received: " + statusCode;
    }

    private final String message;

    @Override
    public String getMessage() {
        return this.message;
    }
}
