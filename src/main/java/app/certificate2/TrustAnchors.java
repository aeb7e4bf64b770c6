package app.certificate2;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

/**
 * Wraps a list. Equality, hashing and the text form go through D0.d_2 rather than the list's own
 * methods.
 */
public final class TrustAnchors {
   private final List anchors;


/**
 * This does not run the null check in constructor_impl.
 */
public static final TrustAnchors of(List anchors) {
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
      if (!D0.d_2.i(anchors, ((TrustAnchors)other).unbox_impl())) {
         return false;
      }

      return true;
   }
}

public static int hashCode_impl(List anchors) {
   return D0.d_2.m(anchors);
}

public static String toString_impl(List anchors) {
   return "TrustAnchors(value=" + D0.d_2.v(anchors) + ")";
}

/**
 * Returns the stored list itself, so any change made through it shows up in this object.
 */
public final List unbox_impl() {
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


   private TrustAnchors(List anchors) {
      this.anchors = anchors;
   }
}
