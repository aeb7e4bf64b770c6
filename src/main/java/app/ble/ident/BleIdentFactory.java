package app.ble.ident;

import app.crypto.HashAlgorithm;
import app.crypto.Hkdf;
import app.crypto.KeyNormalizer;
import app.crypto.Utf8Encoder;

import deviceauth.PublicDataSource;

import kotlin.jvm.internal.Intrinsics;

public final class BleIdentFactory {
    public static final BleIdentFactory INSTANCE = new BleIdentFactory();

    private BleIdentFactory() {
    }

    /**
     * HKDF is deterministic, so the same normalized key bytes always give the same ident. Info is
     * the label encoded as UTF-8.
     */
    public final BleIdent deriveIdent(PublicDataSource.Impl eDeviceKey) {
        Intrinsics.checkNotNullParameter(eDeviceKey, "eDeviceKey");
        byte[] dh = eDeviceKey.getBytes();
        byte[] ikm = KeyNormalizer.normalize(dh);
        String label = Yb.q_2.w("BLEIdent");
        byte[] info = Utf8Encoder.encode(label);
        // Salt is null and the output is 16 bytes, which is 128 bits.
        byte[] result = Hkdf.derive(HashAlgorithm.SHA_256, ikm, null, info, 16);
        return new BleIdent(result);
    }
}
