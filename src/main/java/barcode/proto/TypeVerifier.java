/*
 * Singleton check VALID_TYPE accepts an int when TypeMapper.map returns nonzero; BarcodeRequest
 * passes it to d1_2.u.
 */
package barcode.proto;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.h1_2;

final class TypeVerifier implements h1_2 {
    static final h1_2 VALID_TYPE;

    static {
        VALID_TYPE = new TypeVerifier();
    }

    private TypeVerifier() {

    }

    @Override
    public final boolean a(final int n) {
        return TypeMapper.map(n) != 0;
    }
}
