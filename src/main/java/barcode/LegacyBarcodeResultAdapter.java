/*
 * Adapts X6_2 to a_2 in the same way as BarcodeResultAdapter, but reads fields directly. Field d
 * backs a(), x backs c(), y holds the points and c gives the format.
 */
package barcode;

import a5.X6_2;

import android.graphics.Point;
import android.graphics.Rect;

import i6.a_2;

public final class LegacyBarcodeResultAdapter implements a_2 {
   private final X6_2 barcode;

   public LegacyBarcodeResultAdapter(X6_2 barcode) {
      super();
      this.barcode = barcode;
   }

   @Override
   public final String a() {
      return this.barcode.d;
   }

   /**
    * Builds the bounding box the same way as BarcodeResultAdapter.b. Null points give null, and
    * (0,0) with (4,3) gives Rect(0,0,4,3). An empty array leaves the MAX and MIN starting values
    * in the result.
    */
   @Override
   public final Rect b() {
      if (this.barcode.y != null) {
         int count = this.barcode.y.length;
         int minX = Integer.MAX_VALUE;
         int minY = Integer.MAX_VALUE;
         int maxY = Integer.MIN_VALUE;
         int index = 0;

         for (int maxX = Integer.MIN_VALUE; index < count; index++) {
            Point point = this.barcode.y[index];
            minX = Math.min(minX, point.x);
            maxX = Math.max(maxX, point.x);
            minY = Math.min(minY, point.y);
            maxY = Math.max(maxY, point.y);
         }

         return new Rect(minX, minY, maxX, maxY);
      } else {
         return null;
      }
   }

   @Override
   public final int c() {
      return this.barcode.x;
   }

   @Override
   public final Point[] d() {
      return this.barcode.y;
   }

   @Override
   public final int getFormat() {
      return this.barcode.c;
   }
}
