/*
 * Builder whose constructor hands ScanConfig's shared default instance to the superclass; it
 * declares no methods of its own.
 */
package barcode.proto;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.K1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.X0_2;

public final class AnalyzerOptionsBuilder extends X0_2 implements K1_2 {
    AnalyzerOptionsBuilder(final GeneratedBuilderTag generatedBuilderTag) {
        super(ScanConfig.DEFAULT_INSTANCE);
    }
}
