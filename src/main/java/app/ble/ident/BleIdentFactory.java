/*
 * Derives a 16-byte BleIdent from the public device key bytes with HKDF over SHA-256, using no
 * salt and the UTF-8 bytes of "BLEIdent" as info; the singleton holds no state, so calls are
 * independent.
 */
package app.ble.ident;

import app.crypto.HashAlgorithm;
import app.crypto.Hkdf;

import java.nio.charset.StandardCharsets;

import deviceauth.PublicDataSource;

import kotlin.jvm.internal.Intrinsics;

public final class BleIdentFactory {
    public static final BleIdentFactory INSTANCE = new BleIdentFactory();

    private BleIdentFactory() {
    }

    public final BleIdent deriveIdent(PublicDataSource.PublicDataSourceImpl eDeviceKey) {
        Intrinsics.checkNotNullParameter(eDeviceKey, "eDeviceKey");
        byte[] dh = eDeviceKey.getBytes();
        // ISO 18013-5: the input key material is EDeviceKeyBytes, the tagged COSE_Key bytes as they are.
        byte[] ikm = dh;
        String label = "BLEIdent";
        byte[] info = label.getBytes(StandardCharsets.UTF_8);
        // Salt is passed as null; the final 16 is the output length in bytes.
        byte[] result = Hkdf.derive(HashAlgorithm.SHA_256, ikm, null, info, 16);
        return new BleIdent(result);
    }
}
