/*
 * Holds a signature algorithm and a private key holder, both null-checked at construction and
 * never reassigned. Two instances are equal only when both parts match.
 */
package app.signing;

import signature.SignatureAlgorithm;

import kotlin.jvm.internal.Intrinsics;

import deviceauth.PrivateKeyHolder;

public final class RemoteFlowSigningData {

  private final SignatureAlgorithm signatureAlgorithm;

  private final PrivateKeyHolder privateKey;

  public RemoteFlowSigningData(SignatureAlgorithm signatureAlgorithm, PrivateKeyHolder privateKey) {
    Intrinsics.checkNotNullParameter(signatureAlgorithm, "signatureAlgorithm");
    Intrinsics.checkNotNullParameter(privateKey, "privateKey");
    this.signatureAlgorithm = signatureAlgorithm;
    this.privateKey = privateKey;
  }

  public final PrivateKeyHolder getPrivateKey() {
    return this.privateKey;
  }

  public final SignatureAlgorithm getSignatureAlgorithm() {
    return this.signatureAlgorithm;
  }

  public boolean equals(Object other) {
    if (this == other) return true;
    if (!(other instanceof RemoteFlowSigningData)) return false;
    RemoteFlowSigningData it = (RemoteFlowSigningData) other;
    // The algorithm is compared by reference, while the key holder is compared with equals through
    // areEqual.
    if (this.signatureAlgorithm != it.signatureAlgorithm) return false;
    if (!Intrinsics.areEqual(this.privateKey, it.privateKey)) return false;
    return true;
  }

  public int hashCode() {
    // Combines the two hashes as algorithm hash times 31 plus key hash; for example hashes 2 and 5
    // give 67.
    return (this.signatureAlgorithm.hashCode() * 31) + this.privateKey.hashCode();
  }

  public String toString() {
    return "RemoteFlowSigningData(signatureAlgorithm=" + this.signatureAlgorithm + ", privateKey=" + this.privateKey + ")";
  }
}
