/*
 * Declares the calls that append items to a CBOR array one after another: scalars, byte strings,
 * null, encoded collections, and nested arrays or maps filled by callbacks.
 */
package app.cbor2;

import cz.gov.sellalia.library.common.internal.core.cbor.CborCollection;

import kotlin.jvm.functions.Function1;

public interface ArrayWriter {
    void add(int value);

    void array(Function1 block);

    void bytes(byte[] value);

    void cbor(CborCollection cbor);

    void map(Function1 block);

    void nullValue();

    void taggedCbor(CborCollection cbor);

    void text(String value);
}
