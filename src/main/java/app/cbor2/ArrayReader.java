package app.cbor2;

import java.util.List;

import cz.gov.sellalia.library.common.internal.core.cbor.CborCollection;

import kotlin.jvm.functions.Function1;

/**
 * Reads elements of an array by position. Only readList and forEachItem take a block for every
 * element.
 */
public interface ArrayReader {
    byte[] bytesAt(int index);

    void forEachItem(Function1 block);

    CborCollection.CborMap getMap(int index);

    int intAt(int index);

    CborCollection.CborMap mapAt(int index);

    byte[] rawBytesAt(int index);

    List readList(Function1 block);

    Object readValue(int index, Function1 block);

    String textAt(int index);
}
