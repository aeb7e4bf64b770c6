/*
 * Declares position-based reads from a CBOR array. It has typed getters for bytes, integers, text
 * and nested maps, and callbacks that visit each item or map indices into a list.
 */
package app.cbor2;

import java.util.List;

import cz.gov.sellalia.library.common.internal.core.cbor.CborCollection;

import kotlin.jvm.functions.Function1;

public interface ArrayReader {
    byte[] bytesAt(int index);

    void forEachItem(Function1<? super ArrayReader, kotlin.Unit> block);

    CborCollection.CborMap getMap(int index);

    int intAt(int index);

    CborCollection.CborMap mapAt(int index);

    byte[] rawBytesAt(int index);

    <T> List<T> readList(Function1<? super Integer, ? extends T> block);

    <T> T itemAt(int index, Function1<? super MapReader, ? extends T> block);

    String textAt(int index);
}
