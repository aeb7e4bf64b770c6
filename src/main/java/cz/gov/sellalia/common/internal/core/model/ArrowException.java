/*
 * Exception pairing a non-null cause with a typed-error flag. Equality and hashing cover both
 * fields.
 */
package cz.gov.sellalia.common.internal.core.model;

import kotlin.jvm.internal.Intrinsics;

import errors.TypedError;
import errors.TypedErrors;

public final class ArrowException extends Exception implements TypedError {
  private final Throwable cause;

  private final boolean typedError;

  public ArrowException(final Throwable cause,
      final boolean isTypedError) {
    // Kotlin's checkNotNullParameter throws on a null cause, so cause is never null and hashCode
    // can call it directly.
    Intrinsics.checkNotNullParameter(cause, "cause");
    this.cause = cause;
    this.typedError = isTypedError;
  }

  @Override
  public boolean checkTypedError() {
    // This result comes from the cause through TypedErrors.isTypedError, not from the stored
    // typedError flag, so the two can disagree.
    return TypedErrors.isTypedError(this.getCause());
  }

  @Override
  public Throwable getCause() {
    return this.cause;
  }

  public final boolean isTypedError() {
    return this.typedError;
  }

  @Override
  public String toString() {
    return ("ArrowException(cause=" + this.cause) + ", isTypedError=" + this.typedError + ")";
  }

  @Override
  public int hashCode() {
    // Example: a cause with hashCode 10 and flag true gives 10 * 31 + 1231 = 1541, since
    // Boolean.hashCode(true) is 1231.
    return (this.cause.hashCode() * 31) + Boolean.hashCode(this.typedError);
  }

  @Override
  public boolean equals(final Object other) {
    if(this == other) {
      return true;
    } else if(!(other instanceof ArrowException)) {
      return false;
    } else {
      final ArrowException that = (ArrowException)other;
      return !Intrinsics.areEqual(this.cause, that.cause) ? false : this.typedError == that.typedError;
    }
  }
}
