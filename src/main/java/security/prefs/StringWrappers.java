/*
 * Wraps raw strings into EncryptedKeyName variants: a non-null string becomes an EncryptedKey
 * through Base64Codec.of, and a nullable one becomes a PlainKey.
 */
package security.prefs;

import security.keyset.Base64Codec;

public abstract class StringWrappers {
    public static final EncryptedKeyName.EncryptedKey fromString(String str) {
        return wrapNonNull(str);
    }

    public static final EncryptedKeyName.PlainKey fromStringOrNull(String str) {
        return wrapOrNull(str);
    }

    /**
     * A null input gives null rather than a wrapper.
     */
    private static final EncryptedKeyName.PlainKey wrapOrNull(String str) {
        return str != null ? new EncryptedKeyName.PlainKey(str) : null;
    }

    /**
     * The string goes through Base64Codec.of before wrapping.
     */
    private static final EncryptedKeyName.EncryptedKey wrapNonNull(String str) {
        return new EncryptedKeyName.EncryptedKey(Base64Codec.of(str));
    }
}
