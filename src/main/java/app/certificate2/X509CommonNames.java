/*
 * Pulls a display name from an X.509 certificate's subject using Bouncy Castle's X500Name.
 * commonNameOf reads the subject, asks for RDNs of one attribute type, and firstRdnValue turns the
 * first attribute value into text. Any throwable on the way escapes unchanged through rethrow.
 */
package app.certificate2;

import kotlin.collections.ArraysKt;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.x500.AttributeTypeAndValue;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.cert.jcajce.JcaX509CertificateHolder;
import kotlin.jvm.internal.Intrinsics;

import java.security.cert.X509Certificate;

public abstract class X509CommonNames {

   /**
    * Reads the first RDN value for BCStyle.CN. If that gives nothing, it falls back to BCStyle.O, and
    * then to an empty string, so the result is never null.
    */
   public static final String commonNameOf(X509Certificate certificate) {
      try {
         Intrinsics.checkNotNullParameter(certificate, "<this>");
         // The JcaX509CertificateHolder constructor declares the checked
         // CertificateEncodingException, which is why the body is wrapped and passed to rethrow.
         X500Name name = new JcaX509CertificateHolder(certificate).getSubject();
         RDN[] rdns = name.getRDNs(BCStyle.CN);
         Intrinsics.checkNotNullExpressionValue(rdns, "getRDNs(...)");
         String commonName = firstRdnValue(rdns);
         if (commonName == null) {
            RDN[] fallbackRdns = name.getRDNs(BCStyle.O);
            Intrinsics.checkNotNullExpressionValue(fallbackRdns, "getRDNs(...)");
            String organizationName = firstRdnValue(fallbackRdns);
            commonName = organizationName != null ? organizationName : "";
         }

         // constructor_impl only null-checks and returns the same string, so the caller gets a
         // plain String, not a CertificateOwnerName.
         return CertificateOwnerName.constructor_impl(commonName);
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   private static final String firstRdnValue(RDN[] rdns) {
      // Only the first RDN and its first attribute are used, so a subject with two CN entries
      // yields whichever getRDNs lists first.
      RDN rdn = (RDN) ArraysKt.firstOrNull(rdns);
      if (rdn != null) {
         AttributeTypeAndValue attribute = rdn.getFirst();
         if (attribute != null) {
            ASN1Encodable value = attribute.getValue();
            if (value != null) {
               return value.toString();
            }
         }
      }
      return null;
   }

   // Rethrows any throwable, checked ones included, without declaring it.
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      // The RuntimeException return type lets callers write throw rethrow(...) so the branch is
      // seen as ending; the method never actually returns.
      throw (T) thrown;
   }
}
