/*
 * Immutable value tying a key location to an arbitrary non-null payload. Equality, hashing and
 * text form are built from both fields.
 */
package keystore;

import kotlin.jvm.internal.Intrinsics;

public final class KeyActionData {
   private final KeyLocation keyLocation;
   /**
    * Typed as Object, so the payload's own equals and hashCode decide how two instances compare.
    */
   private final Object data;

   public KeyActionData(KeyLocation keyLocation, Object data) {
      Intrinsics.checkNotNullParameter(keyLocation, "keyLocation");
      Intrinsics.checkNotNullParameter(data, "data");
      this.keyLocation = keyLocation;
      this.data = data;
   }

   public final KeyLocation getKeyLocation() {
      return this.keyLocation;
   }

   public final Object getData() {
      return this.data;
   }

   @Override
   public String toString() {
      return "KeyActionData(keyLocation=" + this.keyLocation + ", data=" + this.data + ")";
   }

   @Override
   public int hashCode() {
      int result = this.keyLocation.hashCode();
      // Hash is keyLocation * 31 + data; e.g. 3 and 4 give 97.
      return result * 31 + this.data.hashCode();
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof KeyActionData)) {
         return false;
      } else {
         KeyActionData that = (KeyActionData)other;
         // Location is compared first, then payload, the same fields the hash uses.
         if (!Intrinsics.areEqual(this.keyLocation, that.keyLocation)) {
            return false;
         } else {
            return Intrinsics.areEqual(this.data, that.data);
         }
      }
   }
}
