/*
 * Collects array items in a cbor-java ArrayBuilder as ArrayWriter calls arrive, then closes the
 * array into one DataItem. A nested array or map gets a fresh builder, which is handed to the
 * callback, and its finished item is then added. Nesting therefore follows the order of the
 * callback calls. Encoded collections are added in one of two ways: decoded back into a data item,
 * or kept as a tagged byte string. getItem closes the array via end(), so every write must come
 * before it.
 */
package app.cbor2;

import co.nstant.in.cbor.CborBuilder;
import co.nstant.in.cbor.builder.ArrayBuilder;
import co.nstant.in.cbor.model.DataItem;
import co.nstant.in.cbor.model.SimpleValue;
import co.nstant.in.cbor.model.SimpleValueType;

import cz.gov.sellalia.library.common.internal.core.cbor.CborCollection;

import kotlin.jvm.functions.Function1;

final class CborArrayBuilder implements ArrayWriter, CborEncodable {
    /**
     * An array builder hanging off a throwaway CborBuilder. end() returns that parent, whose
     * build() list then holds the finished array.
     */
    private final ArrayBuilder<CborBuilder> builder = new CborBuilder().addArray();

    public CborArrayBuilder() {}

    @Override // app.cbor2.ArrayWriter
    public void text(String value) {
        this.builder.add(value);
    }

    @Override // app.cbor2.ArrayWriter
    public void add(int value) {
        this.builder.add(value);
    }

    @Override // app.cbor2.ArrayWriter
    public void bytes(byte[] bytes) {
        this.builder.add(bytes);
    }

    @Override // app.cbor2.ArrayWriter
    public void taggedCbor(CborCollection cbor) {
        // Keeps the collection's bytes opaque inside a tagged byte string, unlike cbor(), which
        // inlines the decoded item.
        this.builder.add(CborHelpers.decodeTagged(cbor));
    }

    @Override // app.cbor2.ArrayWriter
    public void cbor(CborCollection cbor) {
        // Only the first item decoded from the collection's bytes is inlined; any further items
        // are dropped.
        this.builder.add(CborHelpers.decodeItem(cbor));
    }

    @Override // app.cbor2.ArrayWriter
    public void map(Function1 block) {
        CborMapBuilder mapBuilder = new CborMapBuilder();
        block.invoke(mapBuilder);
        this.builder.add(mapBuilder.getItem());
    }

    @Override // app.cbor2.ArrayWriter
    public void nullValue() {
        this.builder.add(new SimpleValue(SimpleValueType.NULL));
    }

    @Override // app.cbor2.ArrayWriter
    public void array(Function1 block) {
        CborArrayBuilder arrayBuilder = new CborArrayBuilder();
        block.invoke(arrayBuilder);
        this.builder.add(arrayBuilder.getItem());
    }

    public final CborCollection.CborArray toCborItem() {
        return new CborCollection.CborArray(encodeBytes());
    }

    public final byte[] encodeBytes() {
        return CborEncodable.Companion.encode(this);
    }

    @Override // app.cbor2.CborEncodable
    public DataItem getItem() {
        // The parent CborBuilder holds nothing but this array, so element 0 is the array itself.
        DataItem item = this.builder.end().build().get(0);
        return item;
    }
}
