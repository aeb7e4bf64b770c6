/*
 * Wraps one String in the style of a Kotlin inline class. constructor_impl null-checks and returns
 * the raw string, and the instance equals, hashCode and toString pass the stored value to the
 * static _impl forms. Instances come only from of, since the constructor is private.
 */
package app.certificate2;

import kotlin.jvm.internal.Intrinsics;

public final class CertificateOwnerName {
   private final String value;


public static final CertificateOwnerName of(String value) {
   return new CertificateOwnerName(value);
}

public static String constructor_impl(String value) {
   Intrinsics.checkNotNullParameter(value, "value");
   return value;
}

/**
 * A plain String argument is never equal; only another CertificateOwnerName holding an equal value
 * is.
 */
public static boolean equals_impl(String value, Object other) {
   if (!(other instanceof CertificateOwnerName)) {
      return false;
   } else {
      if (!Intrinsics.areEqual(value, ((CertificateOwnerName)other).unbox_impl())) {
         return false;
      }

      return true;
   }
}

/**
 * Compares two unboxed values directly; two nulls count as equal.
 */
public static final boolean equals_impl0(String first, String second) {
   return Intrinsics.areEqual(first, second);
}

public static int hashCode_impl(String value) {
   return value.hashCode();
}

public static String toString_impl(String value) {
   return "CertificateOwnerName(value=" + value + ")";
}

public boolean equals(Object other) {
   return equals_impl(this.value, other);
}

public final String unbox_impl() {
   return this.value;
}

public int hashCode() {
   return hashCode_impl(this.value);
}

public String toString() {
   return toString_impl(this.value);
}


   private CertificateOwnerName(String value) {
      this.value = value;
   }
}
