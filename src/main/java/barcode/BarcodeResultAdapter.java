/*
 * Adapts a B6_2 result to the a_2 interface by passing each accessor through to it. It also
 * derives an axis-aligned bounding box from the result's corner points.
 */
package barcode;

import a5.B6_2;

import android.graphics.Point;
import android.graphics.Rect;

import i6.a_2;

public final class BarcodeResultAdapter implements a_2 {
   private final B6_2 barcode;

   public BarcodeResultAdapter(B6_2 barcode) {
      super();
      this.barcode = barcode;
   }

   @Override
   public final String a() {
      return this.barcode.g();
   }

   /**
    * Returns null when there are no points; otherwise it takes the minimum and maximum of x and y.
    * For example, (10,20), (50,20), (50,80) and (10,80) give Rect(10,20,50,80). An empty array
    * skips the loop and yields Rect(MAX_VALUE, MAX_VALUE, MIN_VALUE, MIN_VALUE).
    */
   @Override
   public final Rect b() {
      Point[] points = this.barcode.h();
      if (points == null) {
         return null;
      } else {
         int count = points.length;
         int minX = Integer.MAX_VALUE;
         int index = 0;
         int maxX = Integer.MIN_VALUE;
         int minY = Integer.MAX_VALUE;

         for (int maxY = Integer.MIN_VALUE; index < count; index++) {
            Point point = points[index];
            minX = Math.min(minX, point.x);
            maxX = Math.max(maxX, point.x);
            minY = Math.min(minY, point.y);
            maxY = Math.max(maxY, point.y);
         }

         return new Rect(minX, minY, maxX, maxY);
      }
   }

   @Override
   public final int c() {
      return this.barcode.f();
   }

   @Override
   public final Point[] d() {
      return this.barcode.h();
   }

   @Override
   public final int getFormat() {
      return this.barcode.e();
   }
}
