/*
 * Declares reads from a CBOR map, by text key or by integer position. Scalar getters come as plain
 * and OrNull variants. Nested arrays and maps are either returned as encoded CborCollections or
 * passed to a callback as an ArrayReader or MapReader, and the callback's result is returned.
 * Other methods build lists by applying a callback to each item, key or index.
 */
package app.cbor2;

import java.time.Instant;
import java.util.List;

import app.mdoc.ElementValue;

import cz.gov.sellalia.library.common.internal.core.cbor.CborCollection;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public interface MapReader {
    boolean getBool(String keyName);

    boolean getBoolAt(int index);

    byte[] getBytes(String keyName);

    byte[] getBytesAt(int index);

    /**
     * Its return type is nullable, unlike that of getBytes.
     */
    byte[] getBytesOrNull(String keyName);

    byte[] getRawAt(int index);

    /**
     * Returns a boxed Integer, so null can be returned here, which int-returning getIntValue
     * cannot do.
     */
    Integer getIntegerOrNull(String keyName);

    Instant getInstant(String keyName);

    /**
     * Its return type may be null, unlike that of getInstant.
     */
    Instant getInstantOrNull(String keyName);

    CborCollection.CborArray getArray(String keyName);

    CborCollection.CborArray getArrayItem(String keyName);

    CborCollection.CborMap getMap(String keyName);

    CborCollection.CborMap getMapOrNull(String keyName);

    int getIntValue(String keyName);

    int getIntAt(int index);

    int getLength(String keyName);

    String getText(String keyName);

    String getTextAt(int index);

    ElementValue getElementValue(String keyName);

    <T> List<T> mapArray(String keyName, Function2<? super MapReader, ? super String, ? extends T> mapper);

    <T> T readChecked(String keyName, Function1<? super ArrayReader, ? extends T> block);

    <T> T readEntry(int index, Function1<? super ArrayReader, ? extends T> block);

    <T> T decodeArray(String keyName, Function1<? super ArrayReader, ? extends T> block);

    <T> T readIndexed(int index, Function1<? super ArrayReader, ? extends T> block);

    <T> List<T> readAllEntries(Function1<? super String, ? extends T> block);

    <T> List<T> readListOf(String keyName, Function1<? super MapReader, ? extends T> block);

    <T> List<T> readListValue(String keyName, Function1<? super MapReader, ? extends T> block);

    <T> List<T> readMapList(Function1<? super Integer, ? extends T> block);

    <T> T readNamed(String keyName, Function1<? super MapReader, ? extends T> block);

    <T> T readValue(String keyName, Function1<? super MapReader, ? extends T> block);
}
