/*
 * Fills byte arrays of the requested length from the platform's strong SecureRandom, which is
 * created once per instance.
 */
package app.util;

import java.security.SecureRandom;

public final class SecureByteSource implements ByteSource {

    private final SecureRandom random;

    public SecureByteSource() {
        SecureRandom strong;
        try {
            strong = SecureRandom.getInstanceStrong();
        } catch (Throwable th) {
            // Any failure of getInstanceStrong, such as a NoSuchAlgorithmException, leaves the
            // constructor unchanged.
            throw sneakyThrow(th);
        }
        this.random = strong;
    }

    @Override // app.util.ByteSource
    public byte[] nextBytes(int length) {
        // A length of 0 gives an empty array, and a negative length throws
        // NegativeArraySizeException.
        byte[] bytes = new byte[length];
        this.random.nextBytes(bytes);
        return bytes;
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
