/*
 * Marks how an engagement is offered. QrChannel is the one variant: a singleton equal to any
 * QrChannel, with a constant hash code, that prints as Qr.
 */
package lorlatro;

public interface EngagementChannel {
   public static final class QrChannel implements EngagementChannel {
      public static final QrChannel instance = new QrChannel();

      private QrChannel() {
      }

      @Override
      public boolean equals(Object other) {
         if (this == other) {
            return true;
         } else {
            return !(other instanceof QrChannel) ? false : true;
         }
      }

      @Override
      public int hashCode() {
         return -1148213692;
      }

      @Override
      public String toString() {
         return "Qr";
      }
   }
}
