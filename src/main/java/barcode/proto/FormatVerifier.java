/*
 * Singleton check used by ScanOptions: VALID_FORMAT accepts an int exactly when ValueMapper.map
 * returns a nonzero value for it.
 */
package barcode.proto;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.h1_2;

final class FormatVerifier implements h1_2 {
    static final h1_2 VALID_FORMAT;

    static {
        VALID_FORMAT = new FormatVerifier();
    }

    private FormatVerifier() {

    }

    @Override
    public final boolean a(final int n) {
        return ValueMapper.map(n) != 0;
    }
}
