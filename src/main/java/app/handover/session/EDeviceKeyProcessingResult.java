/*
 * Bundles a reader-side public key, a private key provider and a device EC public key into one
 * immutable value. The fields are set once in the constructor and read only through the getters,
 * equals, hashCode and toString, each of which covers all three fields.
 */
package app.handover.session;

import kotlin.jvm.internal.Intrinsics;


import deviceauth.EReaderKey;
import deviceauth.KeyProvider;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.security.interfaces.ECPublicKey;

/**
 * Holds the reader's key pair and the device's EC public key.
 */
final class EDeviceKeyProcessingResult {
  private final EReaderKey eReaderKeyPublic;
  private final KeyProvider eReaderKeyPrivate;
  private final ECPublicKey eDeviceECKey;

  public EDeviceKeyProcessingResult(
      @NotNull EReaderKey eReaderKeyPublic,
      @NotNull KeyProvider eReaderKeyPrivate,
      @NotNull ECPublicKey eDeviceECKey) {
    // A null argument makes Intrinsics.checkNotNullParameter throw before any field is assigned,
    // so a constructed instance never holds null.
    Intrinsics.checkNotNullParameter(eReaderKeyPublic, "eReaderKeyPublic");
    Intrinsics.checkNotNullParameter(eReaderKeyPrivate, "eReaderKeyPrivate");
    Intrinsics.checkNotNullParameter(eDeviceECKey, "eDeviceECKey");
    this.eReaderKeyPublic = eReaderKeyPublic;
    this.eReaderKeyPrivate = eReaderKeyPrivate;
    this.eDeviceECKey = eDeviceECKey;
  }

  @NotNull
  public final ECPublicKey getEDeviceECKey() {
    return this.eDeviceECKey;
  }

  @NotNull
  public final KeyProvider getEReaderKeyPrivate() {
    return this.eReaderKeyPrivate;
  }

  @NotNull
  public final EReaderKey getEReaderKeyPublic() {
    return this.eReaderKeyPublic;
  }

  public boolean equals(@Nullable Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof EDeviceKeyProcessingResult)) {
      return false;
    }
    EDeviceKeyProcessingResult other = (EDeviceKeyProcessingResult) obj;
    // Fields are compared in declaration order with Intrinsics.areEqual, which delegates to each
    // type's own equals. Equality of the key provider therefore depends on how that type
    // implements equals.
    if (!Intrinsics.areEqual(this.eReaderKeyPublic, other.eReaderKeyPublic)) {
      return false;
    }
    if (!Intrinsics.areEqual(this.eReaderKeyPrivate, other.eReaderKeyPrivate)) {
      return false;
    }
    if (!Intrinsics.areEqual(this.eDeviceECKey, other.eDeviceECKey)) {
      return false;
    }
    return true;
  }

  public int hashCode() {
    // Uses the same three fields as equals, folded with multiplier 31, so instances that equals
    // treats as equal get the same hash.
    return (((this.eReaderKeyPublic.hashCode() * 31) + this.eReaderKeyPrivate.hashCode()) * 31) + this.eDeviceECKey.hashCode();
  }

  @NotNull
  public String toString() {
    return "EDeviceKeyProcessingResult(eReaderKeyPublic=" + this.eReaderKeyPublic + ", eReaderKeyPrivate=" + this.eReaderKeyPrivate + ", eDeviceECKey=" + this.eDeviceECKey + ')';
  }
}
