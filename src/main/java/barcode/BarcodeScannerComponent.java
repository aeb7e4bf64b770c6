/*
 * Acts as a stateless g_2 factory: a() fetches the i_2 dependency from the given container and
 * wraps it in a new e_2 on each call.
 */
package barcode;

import U5.d_2;
import U5.g_2;

import com.google.mlkit.vision.barcode.internal.e_2;

import e6.i_2;

public final class BarcodeScannerComponent implements g_2 {
   public static final BarcodeScannerComponent instance = new BarcodeScannerComponent();

   private BarcodeScannerComponent() {}

   @Override
   public final Object a(d_2 container) {
      Object dependency = container.a(i_2.class);
      return new e_2((i_2)dependency);
   }
}
