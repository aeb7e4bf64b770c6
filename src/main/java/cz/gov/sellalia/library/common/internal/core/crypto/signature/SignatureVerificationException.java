/*
 * Exception carrying the fixed message "Signature verification failed".
 */
package cz.gov.sellalia.library.common.internal.core.crypto.signature;

public final class SignatureVerificationException extends Exception {
  private final String message = "Signature verification failed";

  @Override
  public String getMessage() {
    return this.message;
  }
}
