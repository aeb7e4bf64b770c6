/*
 * Null-checks a CBOR array and returns the same instance unchanged; encodeDocuments passes its
 * result through here.
 */
package app.sharing;

import kotlin.jvm.internal.Intrinsics;


import cz.gov.sellalia.library.common.internal.core.cbor.CborCollection;

public abstract class CborResults {
    public static CborCollection.CborArray identity(CborCollection.CborArray value) {
        Intrinsics.checkNotNullParameter(value, "value");
        return value;
    }
}
