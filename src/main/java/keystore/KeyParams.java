/*
 * Immutable description of a key to create: its elliptic curve, the purposes it serves and the
 * digests it allows. Equality, hashing and text form are built from all three fields.
 */
package keystore;

import deviceauth.EcCurve;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class KeyParams {
   private final EcCurve curveId;
   /**
    * Both lists are stored as given with no copy made here, so later changes by whoever holds them
    * show through the getters, the hash and equality.
    */
   private final List<KeyPurpose> keyPurposes;
   private final List<DigestAlgorithm> allowedDigests;

   public KeyParams(EcCurve curveId, List<KeyPurpose> keyPurposes, List<DigestAlgorithm> allowedDigests) {
      Intrinsics.checkNotNullParameter(curveId, "curveId");
      Intrinsics.checkNotNullParameter(keyPurposes, "keyPurposes");
      Intrinsics.checkNotNullParameter(allowedDigests, "allowedDigests");
      this.curveId = curveId;
      this.keyPurposes = keyPurposes;
      this.allowedDigests = allowedDigests;
   }

   public final List<DigestAlgorithm> getAllowedDigests() {
      return this.allowedDigests;
   }

   public final EcCurve getCurveId() {
      return this.curveId;
   }

   public final List<KeyPurpose> getKeyPurposes() {
      return this.keyPurposes;
   }

   @Override
   public String toString() {
      return "KeyParams(curveId=" + this.curveId + ", keyPurposes=" + this.keyPurposes + ", allowedDigests=" + this.allowedDigests + ")";
   }

   @Override
   public int hashCode() {
      int result = this.curveId.hashCode();
      result = result * 31 + this.keyPurposes.hashCode();
      // Hash folds three fields as (curve * 31 + purposes) * 31 + digests; e.g. 1, 2 and 3 give
      // 1026.
      return result * 31 + this.allowedDigests.hashCode();
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof KeyParams)) {
         return false;
      } else {
         KeyParams that = (KeyParams)other;
         // List equality is order-sensitive, so the same purposes in a different order make two
         // params unequal.
         if (this.curveId != that.curveId) {
            return false;
         } else if (!Intrinsics.areEqual(this.keyPurposes, that.keyPurposes)) {
            return false;
         } else {
            return Intrinsics.areEqual(this.allowedDigests, that.allowedDigests);
         }
      }
   }
}
