package cz.gov.sellalia.library.reader;

/**
 * Raised in situation when caller attempts to start again data retrieval session
 * without stopping previous session just yet.
 */
public final class DataRetrievalAlreadyStartedException extends Exception {
    /**
     * The message that holds fully prepared string.
     */
    private final String message;

    /**
     * Creates new instance.
     */
    public DataRetrievalAlreadyStartedException() {
        message = "Data retrieval was already started. You need to terminate the previous session first.";
    }

    /**
     * Every instance reports this same fixed text; the base detail message stays null, so toString
     * and getLocalizedMessage rely on this override.
     */
    @Override
    public String getMessage() {
        return message;
    }
}
