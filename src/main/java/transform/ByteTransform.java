/*
 * Declares one operation that maps a byte array and a size to bytes.
 */
package transform;

public interface ByteTransform {
    byte[] transform(byte[] input, int size);
}
