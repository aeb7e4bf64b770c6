package cz.gov.sellalia.library.reader.transfer.engagement;

/**
 * Raised when device retrieval methods are missing during QR device engagement.
 */
public final class DeviceRetrievalMethodsMissingException extends Exception {
    /**
     * The message that holds fully prepared string.
     */
    private final String message;

    /**
     * Creates new instance.
     */
    public DeviceRetrievalMethodsMissingException() {
        message = "Device retrieval methods are missing during QR device engagement";
    }

    /**
     * The text is fixed and the base detail message stays null, so toString reads it through this
     * override.
     */
    @Override
    public String getMessage() {
        return message;
    }
}
