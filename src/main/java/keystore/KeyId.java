package keystore;

import kotlin.jvm.internal.Intrinsics;

// Static helpers of the KeyId value class, which wraps a String.
public abstract class KeyId {
   /**
    * Returns the value unchanged and rejects null.
    */
   public static String of(String value) {
      Intrinsics.checkNotNullParameter(value, "value");
      return value;
   }

   /**
    * Null-safe; two nulls compare equal.
    */
   public static final boolean valuesEqual(String first, String second) {
      return Intrinsics.areEqual(first, second);
   }

   /**
    * Throws NullPointerException on null.
    */
   public static int hashCodeOf(String value) {
      return value.hashCode();
   }

   public static String toStringOf(String value) {
      return "KeyId(value=" + value + ")";
   }
}
