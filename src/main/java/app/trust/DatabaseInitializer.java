/*
 * Loads the sqlcipher native library and then runs CryptoInitializer; System.loadLibrary throws
 * UnsatisfiedLinkError when the library cannot be found.
 */
package app.trust;

import app.crypto.CryptoInitializer;

public final class DatabaseInitializer {
    public static final DatabaseInitializer INSTANCE = new DatabaseInitializer();

    private DatabaseInitializer() {
    }

    public final void initialize() {
        loadNativeLibrary();
        CryptoInitializer.INSTANCE.initialize();
    }

    private final void loadNativeLibrary() {
        System.loadLibrary("sqlcipher");
    }
}
