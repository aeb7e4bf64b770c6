package cz.gov.sellalia.library.reader.transfer.retrieval;

/**
 * Raised when data retrieval is not supported.
 */
public final class DataRetrievalNotSupportedException extends Exception {
    /**
     * The message that holds fully prepared string.
     */
    private final String message;

    /**
     * Creates new instance.
     *
     * @param message the exception message.
     */
    public DataRetrievalNotSupportedException(final String message) {
        // super() leaves the base detail message null; the given text, even null, is reported only
        // through the getMessage override below.
        super();
        this.message = message;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
