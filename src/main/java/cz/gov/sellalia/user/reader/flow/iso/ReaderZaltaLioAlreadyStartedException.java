package cz.gov.sellalia.user.reader.flow.iso;

/**
 * Thrown during attempt to start new session
 * without terminating previous session.
 */
public final class ReaderZaltaLioAlreadyStartedException extends Exception {

    /**
     * The message that holds fully prepared string.
     */
    private final String message;

    /**
     * Creates new instance.
     */
    public ReaderZaltaLioAlreadyStartedException() {
        message = "New session was started using QR device engagement without terminating the previous session first";
    }

    /**
     * Every instance carries this same fixed text; the base detail message stays null, so toString
     * depends on this override.
     */
    @Override
    public String getMessage() {
        return message;
    }
}
