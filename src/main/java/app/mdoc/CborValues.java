/*
 * Passes a CBOR map through unchanged; IssuerSignedCodec.encode wraps its result with it.
 */
package app.mdoc;

import cz.gov.sellalia.library.common.internal.core.cbor.CborCollection;

public abstract class CborValues {
   public static CborCollection.CborMap validate(CborCollection.CborMap value) {
   return value;
}
}
