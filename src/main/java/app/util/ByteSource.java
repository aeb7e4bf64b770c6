/*
 * Supplies a byte array of a requested length. SecureByteSource fills it from SecureRandom.
 */
package app.util;

public interface ByteSource {
    byte[] nextBytes(int length);
}
