package app.sharing;

import Pb.s_2;

import cz.gov.sellalia.library.common.internal.core.cbor.CborCollection;

public abstract class CborResults {
    /**
     * Returns its argument unchanged.
     */
    public static CborCollection.CborArray identity(CborCollection.CborArray value) {
        s_2.g(value, "value");
        return value;
    }
}
