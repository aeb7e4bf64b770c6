/*
 * Builder returned by ScanInfo's x for method number 5; its constructor seeds the superclass with
 * ScanInfo's default instance.
 */
package barcode.proto;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.K1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.X0_2;

public final class CodeInfoBuilder extends X0_2 implements K1_2 {
    CodeInfoBuilder(final GeneratedBuilderTag generatedBuilderTag) {
        super(ScanInfo.DEFAULT_INSTANCE);
    }
}
