/*
 * Null-checks a list and returns the same list unchanged.
 */
package app.certificate2;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public abstract class ListValues {
   public static final List checkList(List value) {
      Intrinsics.checkNotNullParameter(value, "value");
      return value;
   }
}
