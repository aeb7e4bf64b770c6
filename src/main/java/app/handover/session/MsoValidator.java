/*
 * Checks a mobile security object against the issuer certificate and, on success, returns its
 * validity information. validateMso accepts only the V10 form. It checks that the certificate was
 * valid at the moment the MSO says it was signed, and then builds a DocumentValidityInfo from that
 * same MSO. Every failure surfaces as MsoValidationException.
 */
package app.handover.session;

import kotlin.jvm.internal.Intrinsics;


import errors.ExceptionMessages;

import app.mdoc.DocumentValidityInfo;
import app.mdoc.MobileSecurityObject;
import app.mdoc.MobileSecurityObject.MobileSecurityObjectV10;

import cz.gov.sellalia.library.reader.transfer.retrieval.device.crypto.MsoValidationException;

import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.time.Instant;
import java.util.Date;

import kotlin.NoWhenBranchMatchedException;

final class MsoValidator {
   private final MobileSecurityObject mobileSecurityObject;
   private final X509Certificate issuerAuthCertificate;

   public MsoValidator(MobileSecurityObject mobileSecurityObject, X509Certificate issuerAuthCertificate) {
      Intrinsics.checkNotNullParameter(mobileSecurityObject, "mobileSecurityObject");
      Intrinsics.checkNotNullParameter(issuerAuthCertificate, "issuerAuthCertificate");
      this.mobileSecurityObject = mobileSecurityObject;
      this.issuerAuthCertificate = issuerAuthCertificate;
   }

   private final void checkCertificateValidity(Instant signedAt) throws CertificateExpiredException, CertificateNotYetValidException {
      // Validity is tested at the signing time taken from the MSO, not at the current time, so a
      // certificate that has expired since then still passes if it covered that instant.
      this.issuerAuthCertificate.checkValidity(Date.from(signedAt));
   }

   private final DocumentValidityInfo buildMsoResult(MobileSecurityObjectV10 mso) throws CertificateExpiredException, CertificateNotYetValidException {
      // The certificate check runs first, so no validity info is built for an MSO whose signing
      // time falls outside the certificate's validity period.
      this.checkCertificateValidity(mso.getValidityInfo().getSignedAt());
      return DocumentValidityInfo.Companion.fromMobileSecurityObject(mso);
   }

   public final DocumentValidityInfo validateMso() {
      try {
         try {
            // lets the checked exception be caught below
            if (false) {
               throw (MsoValidationException) null;
            }
            DocumentValidityInfo validityInfo;
            if (this.mobileSecurityObject instanceof MobileSecurityObjectV10) {
               validityInfo = this.buildMsoResult((MobileSecurityObjectV10)this.mobileSecurityObject);
            } else {
               throw new NoWhenBranchMatchedException();
            }

            return validityInfo;
         } catch (MsoValidationException e) {
            throw e;
         } catch (Throwable e) {
            // Certificate date failures, an unsupported MSO subtype and errors from building the
            // result are all wrapped here with the validation code, and the original exception is
            // kept as the cause.
            throw new MsoValidationException(ErrorCodes.INSTANCE.getValidationCode(), ExceptionMessages.messageOf(e), e);
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   // Rethrows checked exceptions without declaring them.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
