package app.certificate2;

import kotlin.jvm.internal.Intrinsics;

import java.security.cert.X509Certificate;
import java.util.List;

import arrow.core.NonEmptyList;

/**
 * Wraps a list. Equality, hashing and the text form go through NonEmptyList rather than the list's own
 * methods.
 */
public final class TrustAnchors {
   private final NonEmptyList<X509Certificate> anchors;


/**
 * This does not run the null check in constructor_impl.
 */
public static final TrustAnchors of(NonEmptyList anchors) {
   return new TrustAnchors(anchors);
}

public static List constructor_impl(List anchors) {
   Intrinsics.checkNotNullParameter(anchors, "value");
   return anchors;
}

public static boolean equals_impl(List anchors, Object other) {
   if (!(other instanceof TrustAnchors)) {
      return false;
   } else {
      if (!anchors.equals(((TrustAnchors)other).unbox_impl())) {
         return false;
      }

      return true;
   }
}

public static int hashCode_impl(List anchors) {
   return anchors.hashCode();
}

public static String toString_impl(List anchors) {
   return "TrustAnchors(value=" + anchors + ")";
}

/**
 * Returns the stored list itself, so any change made through it shows up in this object.
 */
public final NonEmptyList unbox_impl() {
   return this.anchors;
}

public boolean equals(Object other) {
   return equals_impl(this.anchors, other);
}

public int hashCode() {
   return hashCode_impl(this.anchors);
}

public String toString() {
   return toString_impl(this.anchors);
}


   // Kotlin callers build it from the trusted list and read `anchors` (the issuer or reader roots).
   public final NonEmptyList<X509Certificate> getAnchors() {
      return this.anchors;
   }

   public TrustAnchors(NonEmptyList<X509Certificate> anchors) {
      this.anchors = anchors;
   }
}
