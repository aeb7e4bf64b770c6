package cz.gov.sellalia.library.common.internal.iso.util;

/**
 * Raised when bytes are used to create uuid and they have invalid length.
 */
public final class InvalidUuidLength extends IllegalStateException {
    /**
     * The message that holds fully prepared string.
     */
    private final String message;

    /**
     * Creates instance with message.
     *
     * @param length The actual number of bytes.
     */
    public InvalidUuidLength(int length) {
        // For example, a length of 20 gives "Expected 16 bytes but was 20"; any int, negative
        // included, is printed unchanged.
        message = "Expected 16 bytes but was " + length;
    }

    /**
     * The base detail message is never set, so this override is the only source of the text, for
     * toString too.
     */
    @Override
    public String getMessage() {
        return message;
    }
}
