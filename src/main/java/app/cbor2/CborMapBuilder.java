/*
 * Collects map entries, with text or integer keys, in a cbor-java MapBuilder as MapWriter calls
 * arrive. getItem closes the map into one DataItem, and toMapItem or encodeBytes serialize it
 * through CborHelpers.encodeItem, which writes entries in insertion order where supported. Nested
 * arrays and maps are built the way CborArrayBuilder builds them: a fresh sub-builder is filled by
 * the callback, and its finished item becomes the value. Encoded collections can go in either as a
 * decoded item (putCborValue) or as a tagged opaque byte string (putTaggedValue).
 */
package app.cbor2;

import app.mdoc.ElementValue;

import co.nstant.in.cbor.CborBuilder;
import co.nstant.in.cbor.builder.MapBuilder;
import co.nstant.in.cbor.model.ByteString;
import co.nstant.in.cbor.model.DataItem;
import co.nstant.in.cbor.model.SimpleValue;
import co.nstant.in.cbor.model.UnicodeString;
import co.nstant.in.cbor.model.UnsignedInteger;

import cz.gov.sellalia.library.common.internal.core.cbor.CborCollection;
import cz.gov.sellalia.library.common.internal.core.cbor.CborEncodingException;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.functions.Function1;

import version.SemanticVersion;

final class CborMapBuilder implements MapWriter, CborEncodable {
    /**
     * A map builder under a throwaway CborBuilder. end() returns that parent, whose build() list
     * holds only this map.
     */
    private final MapBuilder<CborBuilder> builder = new CborBuilder().addMap();

    public CborMapBuilder() {}

    @Override // app.cbor2.MapWriter
    public void putIntKeyValue(int key, SemanticVersion value) {
        // The version is stored as the text string from getVersionString, under an integer key.
        this.builder.put(key, value.getVersionString());
    }

    @Override // app.cbor2.MapWriter
    public void putIntKeyArray(int key, Function1 block) {
        CborArrayBuilder arrayBuilder = new CborArrayBuilder();
        block.invoke(arrayBuilder);
        // integerItem picks the key type by sign, so a key of -1 becomes a negative-integer key,
        // not an unsigned one.
        this.builder.put(CborHelpers.integerItem(key), arrayBuilder.getItem());
    }

    @Override // app.cbor2.MapWriter
    public void putCborValue(String key, CborCollection value) {
        // Inlines the first item decoded from the value's bytes, so the value nests as real CBOR
        // structure.
        this.builder.put(new UnicodeString(key), CborHelpers.decodeItem(value));
    }

    @Override // app.cbor2.MapWriter
    public void putTaggedValue(String key, CborCollection value) {
        // Keeps the value's bytes unparsed inside a byte string tagged as an encoded CBOR data
        // item.
        this.builder.put(new UnicodeString(key), CborHelpers.decodeTagged(value));
    }

    @Override // app.cbor2.MapWriter
    public void putIntKeyBool(int key, boolean value) {
        this.builder.put(key, value);
    }

    @Override // app.cbor2.MapWriter
    public void putText(String key, String value) {
        this.builder.put(key, value);
    }

    @Override // app.cbor2.MapWriter
    public void putBool(String key, boolean value) {
        this.builder.put(key, value);
    }

    @Override // app.cbor2.MapWriter
    public void putIntKeyRaw(int key, byte[] value) {
        this.builder.put(key, value);
    }

    @Override // app.cbor2.MapWriter
    public void putInt(String key, int value) {
        this.builder.put(key, value);
    }

    @Override // app.cbor2.MapWriter
    public void putArray(String key, Function1 block) {
        CborArrayBuilder arrayBuilder = new CborArrayBuilder();
        block.invoke(arrayBuilder);
        this.builder.put(new UnicodeString(key), arrayBuilder.getItem());
    }

    @Override // app.cbor2.MapWriter
    public void putValue(String key, SemanticVersion value) {
        this.builder.put(key, value.getVersionString());
    }

    @Override // app.cbor2.MapWriter
    public void putIntKeyInt(int key, int value) {
        this.builder.put(key, value);
    }

    @Override // app.cbor2.MapWriter
    public void putBytes(String key, byte[] value) {
        this.builder.put(key, value);
    }

    @Override // app.cbor2.MapWriter
    public void putDataValue(String key, ElementValue value) {
        try {
            DataItem dataItem;
            if (value instanceof ElementValue.StringValue) {
                dataItem = new UnicodeString(((ElementValue.StringValue) value).getValue());
            } else if (value instanceof ElementValue.UIntValue) {
                // Masking keeps the low 32 bits as a non-negative long. A stored value of -1
                // becomes 4294967295, so no negative integer is written.
                dataItem = new UnsignedInteger(((ElementValue.UIntValue) value).getValue() & 4294967295L);
            } else if (value instanceof ElementValue.ByteArrayValue) {
                dataItem = new ByteString(((ElementValue.ByteArrayValue) value).getBytes());
            } else if (value instanceof ElementValue.BooleanValue) {
                // The shared true and false simple-value constants are used, so no new item is
                // allocated.
                dataItem = ((ElementValue.BooleanValue) value).getValue() ? SimpleValue.TRUE : SimpleValue.FALSE;
            } else {
                // UnknownValue cannot be encoded and raises CborEncodingException. Any other
                // unhandled subtype raises NoWhenBranchMatchedException.
                if (!(value instanceof ElementValue.UnknownValue)) {
                    throw new NoWhenBranchMatchedException();
                }
                throw new CborEncodingException("Can't encode " + ElementValue.UnknownValue.INSTANCE + " value", null);
            }
            // The entry is put only once a data item has been chosen, so a failed encode leaves
            // the map unchanged.
            this.builder.put(new UnicodeString(key), dataItem);
        } catch (Throwable thrown) {
            // Rethrows as it is, which includes the CborEncodingException thrown above.
            throw sneakyThrow(thrown);
        }
    }

    @Override // app.cbor2.MapWriter
    public void putMap(String key, Function1 block) {
        CborMapBuilder mapBuilder = new CborMapBuilder();
        block.invoke(mapBuilder);
        this.builder.put(new UnicodeString(key), mapBuilder.getItem());
    }

    public final CborCollection.CborMap toMapItem() {
        return new CborCollection.CborMap(encodeBytes());
    }

    public final byte[] encodeBytes() {
        return CborEncodable.Companion.encode(this);
    }

    @Override // app.cbor2.CborEncodable
    public DataItem getItem() {
        // The parent CborBuilder holds only this map, so element 0 is the map itself.
        DataItem item = this.builder.end().build().get(0);
        return item;
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because of erasure the cast is unchecked, so the original throwable propagates
        // unchanged.
        throw (T) thrown;
    }
}
