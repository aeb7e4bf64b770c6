/*
 * Singleton check VALID_MODE accepts only 0, 1 and 2; any other int, negatives included, is
 * rejected.
 */
package barcode.proto;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.h1_2;

final class ModeVerifier implements h1_2 {
    static final h1_2 VALID_MODE;

    static {
        VALID_MODE = new ModeVerifier();
    }

    private ModeVerifier() {

    }

    @Override
    public final boolean a(final int n) {
        return n == 0 || n == 1 || n == 2;
    }
}
