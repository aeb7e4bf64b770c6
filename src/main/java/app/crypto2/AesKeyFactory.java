/*
 * Turns raw key bytes into a JCA SecretKey tagged with the AES algorithm name, using the array
 * from offset 0 to its full length.
 */
package app.crypto2;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import kotlin.jvm.internal.Intrinsics;

public final class AesKeyFactory {
    public static final AesKeyFactory INSTANCE = new AesKeyFactory();

    private AesKeyFactory() {
    }

    public final SecretKey toSecretKey(byte[] encodedKey) {
        Intrinsics.checkNotNullParameter(encodedKey, "encodedKey");
        return new SecretKeySpec(encodedKey, 0, encodedKey.length, "AES");
    }
}
