/*
 * Exception whose message names the CborArray class and shows the rejected bytes as hex.
 */
package cz.gov.sellalia.library.common.internal.core.cbor;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import kotlin.text.HexExtensionsKt;
import kotlin.text.HexFormat;

/**
 * Exception thrown when [CborCollection.CborArray] is created with an invalid array
 **/
public final class InvalidCborArrayException extends Exception {
  private final String message;

  @Override
  public String getMessage() {
    return this.message;
  }

  public InvalidCborArrayException(final byte[] bytes) {
    Intrinsics.checkNotNullParameter(bytes, "bytes");
    // Example: bytes {0x0A, 0xFF} give "Tried to create CborArray with an invalid CBOR array:
    // 0aff", because the default HexFormat is lowercase with no separators.
    this.message = ("Tried to create " + Reflection.getOrCreateKotlinClass(CborCollection.CborArray.class).getSimpleName()) + " with an invalid CBOR array: " + HexExtensionsKt.toHexString(bytes, HexFormat.Companion.getDefault());
  }
}
