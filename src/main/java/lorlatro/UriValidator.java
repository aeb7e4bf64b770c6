/*
 * Checks only that the value is not null, then returns it unchanged.
 */
package lorlatro;

import kotlin.jvm.internal.Intrinsics;

public abstract class UriValidator {
   public static String validateUri(String value) {
      Intrinsics.checkNotNullParameter(value, "value");
      return value;
   }
}
