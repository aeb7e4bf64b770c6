/*
 * Static accessor that returns a BarcodeScanner obtained from the shared SDK context.
 */
package barcode.scanner;

import sdk.SdkContext;

public abstract class BarcodeScanning {
    public static BarcodeScanner getInstance() {
        return ((com.google.mlkit.vision.barcode.internal.d_2) SdkContext.getInstance()
                .get(com.google.mlkit.vision.barcode.internal.d_2.class)).a();
    }
}
