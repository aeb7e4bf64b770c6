/*
 * Immutable value holder that pairs a signature algorithm, a reader private key and an end-entity
 * X.509 certificate. All three are set once in the constructor, read through getters, and
 * compared, hashed and printed together.
 */
package app.handover.session;

import kotlin.jvm.internal.Intrinsics;


import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import signature.SignatureAlgorithm;

import java.security.cert.X509Certificate;

/*
 * Signing data used for reader authentication.
 */
public final class BelraRoSigningData {
   private final SignatureAlgorithm signatureAlgorithm;
   @NotNull
   private final ReaderPrivateKey privateKey;
   @NotNull
   private final X509Certificate endEntityCertificate;

   /**
    * Each argument goes through Intrinsics.checkNotNullParameter, which throws on null, so every
    * field is non-null afterwards and equals and hashCode can dereference them without checks.
    */
   public BelraRoSigningData(@NotNull SignatureAlgorithm signatureAlgorithm, @NotNull ReaderPrivateKey privateKey, @NotNull X509Certificate endEntityCertificate) {
      Intrinsics.checkNotNullParameter(signatureAlgorithm, "signatureAlgorithm");
      Intrinsics.checkNotNullParameter(privateKey, "privateKey");
      Intrinsics.checkNotNullParameter(endEntityCertificate, "endEntityCertificate");
      this.signatureAlgorithm = signatureAlgorithm;
      this.privateKey = privateKey;
      this.endEntityCertificate = endEntityCertificate;
   }

   @NotNull
   public final X509Certificate getEndEntityCertificate() {
      return this.endEntityCertificate;
   }

   @NotNull
   public final ReaderPrivateKey getPrivateKey() {
      return this.privateKey;
   }

   public final SignatureAlgorithm getSignatureAlgorithm() {
      return this.signatureAlgorithm;
   }

   public boolean equals(@Nullable Object obj) {
      if(this == obj) {
         return true;
      } else if(!(obj instanceof BelraRoSigningData)) {
         return false;
      } else {
         BelraRoSigningData other = (BelraRoSigningData)obj;
         // The algorithm is compared by reference. The key and certificate use
         // Intrinsics.areEqual, which defers to their own equals methods.
         if(this.signatureAlgorithm != other.signatureAlgorithm) {
            return false;
         } else if(!Intrinsics.areEqual(this.privateKey, other.privateKey)) {
            return false;
         } else if(!Intrinsics.areEqual(this.endEntityCertificate, other.endEntityCertificate)) {
            return false;
         } else {
            return true;
         }
      }
   }

   public int hashCode() {
      // Folds the three field hashes with multiplier 31 in declaration order, the same fields
      // equals compares. For field hashes 1, 2 and 3 the result is (1*31+2)*31+3 = 1026, and
      // larger values wrap around in int arithmetic.
      return (((this.signatureAlgorithm.hashCode() * 31) + this.privateKey.hashCode()) * 31) + this.endEntityCertificate.hashCode();
   }

   @NotNull
   public String toString() {
      return "BelraRoSigningData(signatureAlgorithm=" + this.signatureAlgorithm + ", privateKey=" + this.privateKey + ", endEntityCertificate=" + this.endEntityCertificate + ")";
   }
}
