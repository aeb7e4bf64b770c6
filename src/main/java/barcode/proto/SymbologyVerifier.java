/*
 * Singleton check VALID_SYMBOLOGY accepts an int when SymbologyMapper.map returns nonzero;
 * BarcodeRequest passes it to d1_2.u.
 */
package barcode.proto;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.h1_2;

final class SymbologyVerifier implements h1_2 {
    static final h1_2 VALID_SYMBOLOGY;

    static {
        VALID_SYMBOLOGY = new SymbologyVerifier();
    }

    private SymbologyVerifier() {

    }

    @Override
    public final boolean a(final int n) {
        return SymbologyMapper.map(n) != 0;
    }
}
