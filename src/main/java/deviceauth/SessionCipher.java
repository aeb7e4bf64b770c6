/*
 * Encrypts and decrypts session data with AES in GCM mode without padding, taking the key bytes
 * from a DeviceKeyProvider and the nonce from an InitializationVector. encrypt and decrypt both
 * route through crypt, which builds a new Cipher from the provider registered as "BC" on every
 * call. encrypt wraps its output in an ApduCommand, and decrypt takes its input from one. Any
 * failure is rethrown as a SessionCipherException that names the operation.
 */
package deviceauth;

import app.crypto.ApduCommand;

import cz.gov.sellalia.library.common.internal.iso.transfer.retrieval.device.crypto.SessionCipherException;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class SessionCipher {
    public static final SessionCipher instance = new SessionCipher();

    private SessionCipher() {
    }

    private final byte[] crypt(int mode, InitializationVector vector, DeviceKeyProvider key, byte[] data) {
        try {
            SecretKeySpec skDevice = new SecretKeySpec(key.getKeyBytes(), "AES");
            // A 128-bit tag makes the ciphertext 16 bytes longer than the plaintext, and
            // decryption fails when the tag does not verify.
            GCMParameterSpec params = new GCMParameterSpec(128, vector.getBytes());
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding", "BC");
            cipher.init(mode, skDevice, params);
            byte[] result = cipher.doFinal(data);
            Intrinsics.checkNotNullExpressionValue(result, "with(...)");
            return result;
        } catch (Throwable e) {
            // Mode 1 is Cipher.ENCRYPT_MODE and 2 is Cipher.DECRYPT_MODE, so the message names
            // whichever operation failed.
            String operation = mode == 1 ? "Encryption" : "Decryption";
            throw sneakyThrow(new SessionCipherException(e, operation + " failed"));
        }
    }

    // Rethrows the checked exception without declaring it, as the Kotlin original did.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    @NotNull
    public final byte[] decrypt(@NotNull InitializationVector vector, @NotNull DeviceKeyProvider key, @NotNull ApduCommand data) {
        Intrinsics.checkNotNullParameter(vector, "vector");
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(data, "data");
        return crypt(2, vector, key, data.getBytes());
    }

    @NotNull
    public final ApduCommand encrypt(@NotNull InitializationVector vector, @NotNull DeviceKeyProvider key, @NotNull byte[] data) {
        Intrinsics.checkNotNullParameter(vector, "vector");
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(data, "data");
        return new ApduCommand(crypt(1, vector, key, data));
    }
}
