/*
 * Exception for a failed certificate deserialization. It wraps a non-null cause and reports itself
 * as a typed error.
 */
package cz.gov.sellalia.library.common.internal.core.certificate;

import kotlin.jvm.internal.Intrinsics;

import errors.TypedError;

public final class CertDeserializationException extends Exception implements TypedError {
  private final Throwable cause;

  /**
   * This flag is fixed at true, so checkTypedError returns true for every instance.
   */
  private final boolean typedError = true;

  public CertDeserializationException(final Throwable cause) {
    Intrinsics.checkNotNullParameter(cause, "cause");
    this.cause = cause;
  }

  @Override
  public boolean checkTypedError() {
    return this.typedError;
  }

  @Override
  public Throwable getCause() {
    return this.cause;
  }
}
