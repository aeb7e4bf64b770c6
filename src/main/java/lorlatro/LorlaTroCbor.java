/*
 * Pairs a CBOR map with its byte form, read once at construction. Equality, hashing and toString
 * all use only the map.
 */
package lorlatro;

import cz.gov.sellalia.library.common.internal.core.cbor.CborCollection;

import kotlin.jvm.internal.Intrinsics;

public final class LorlaTroCbor {
   private final byte[] cborBytes;
   private final CborCollection.CborMap cborValue;

   /**
    * getBytes is called once here, so every later getCborBytes returns this same stored array
    * without encoding again.
    */
   public LorlaTroCbor(CborCollection.CborMap value) {
      super();
      this.cborValue = value;
      this.cborBytes = value.getBytes();
   }

   public final byte[] getCborBytes() {
      return this.cborBytes;
   }

   public final CborCollection.CborMap getCborValue() {
      return this.cborValue;
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof LorlaTroCbor)) {
         return false;
      } else {
         LorlaTroCbor that = (LorlaTroCbor)other;
         return Intrinsics.areEqual(this.cborValue, that.cborValue);
      }
   }

   @Override
   public int hashCode() {
      return this.cborValue.hashCode();
   }

   @Override
   public String toString() {
      return "LorlaTroCbor(value=" + this.cborValue + ")";
   }
}
