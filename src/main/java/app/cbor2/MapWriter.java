/*
 * Declares the calls that add entries to a CBOR map, keyed either by text or by int. Values can be
 * scalars, versions, element values, encoded collections or tagged collections, and nested arrays
 * or maps filled by callbacks.
 */
package app.cbor2;

import app.mdoc.ElementValue;

import cz.gov.sellalia.library.common.internal.core.cbor.CborCollection;

import kotlin.jvm.functions.Function1;

import version.SemanticVersion;

public interface MapWriter {
    void putArray(String key, Function1 block);

    void putBool(String key, boolean value);

    void putBytes(String key, byte[] value);

    void putCborValue(String key, CborCollection value);

    void putDataValue(String key, ElementValue value);

    void putInt(String key, int value);

    /**
     * Int-keyed variants let one map mix integer and text keys.
     */
    void putIntKeyArray(int key, Function1 block);

    void putIntKeyBool(int key, boolean value);

    void putIntKeyInt(int key, int value);

    void putIntKeyRaw(int key, byte[] value);

    void putIntKeyValue(int key, SemanticVersion value);

    void putMap(String key, Function1 block);

    void putTaggedValue(String key, CborCollection value);

    void putText(String key, String value);

    void putValue(String key, SemanticVersion value);
}
