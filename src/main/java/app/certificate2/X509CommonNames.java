package app.certificate2;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;

import java.security.cert.X509Certificate;

public abstract class X509CommonNames {

   /**
    * Reads the first RDN value for Id.c_2.g. If that gives nothing, it falls back to Id.c_2.d, and
    * then to an empty string, so the result is never null.
    */
   public static final String commonNameOf(X509Certificate certificate) {
      try {
         Intrinsics.checkNotNullParameter(certificate, "<this>");
         Hd.c_2 name = new Md.a_2(certificate).a();
         Hd.b_2[] rdns = name.o(Id.c_2.g);
         Intrinsics.checkNotNullExpressionValue(rdns, "getRDNs(...)");
         String commonName = firstRdnValue(rdns);
         if (commonName == null) {
            Hd.b_2[] fallbackRdns = name.o(Id.c_2.d);
            Intrinsics.checkNotNullExpressionValue(fallbackRdns, "getRDNs(...)");
            String organizationName = firstRdnValue(fallbackRdns);
            commonName = organizationName != null ? organizationName : "";
         }

         return CertificateOwnerName.constructor_impl(commonName);
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   /**
    * Only the first RDN is consulted. A missing RDN, attribute or value yields null, which
    * triggers the caller's fallback.
    */
   private static final String firstRdnValue(Hd.b_2[] rdns) {
      Hd.b_2 rdn = (Hd.b_2) ArraysKt.firstOrNull(rdns);
      if (rdn != null) {
         Hd.a_2 attribute = rdn.l();
         if (attribute != null) {
            md.c_2 value = attribute.m();
            if (value != null) {
               return value.toString();
            }
         }
      }
      return null;
   }

   // Rethrows any throwable, checked ones included, without declaring it.
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      // The cast is erased at runtime, so no ClassCastException occurs. The return type lets
      // callers write "throw rethrow(...)".
      throw (T) thrown;
   }
}
