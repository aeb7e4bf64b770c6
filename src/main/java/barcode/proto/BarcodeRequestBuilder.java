/*
 * Builds BarcodeRequest messages starting from BarcodeRequest's default instance; addRegion
 * replaces the ScanRegion at a given index in the regions list and returns the builder for
 * chaining.
 */
package barcode.proto;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.K1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.X0_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.d1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.l1_2;

public final class BarcodeRequestBuilder extends X0_2 implements K1_2 {
    BarcodeRequestBuilder(final GeneratedBuilderTag generatedBuilderTag) {
        super(BarcodeRequest.DEFAULT_INSTANCE);
    }

    /**
     * When q is set, n() runs and q is cleared before d is read. getClass() throws
     * NullPointerException for a null region, and set needs an existing index n.
     */
    public final BarcodeRequestBuilder addRegion(final int n, final ScanRegion scanRegion) {
        if (q) {
            n();
            q = false;
        }
        final BarcodeRequest barcodeRequest = (BarcodeRequest)d;
        scanRegion.getClass();
        final l1_2 list = barcodeRequest.regions;
        // Copy an immutable list before writing to it.
        if (!list.a()) {
            barcodeRequest.regions = d1_2.s(list);
        }
        barcodeRequest.regions.set(n, scanRegion);
        return this;
    }
}
