/*
 * Bridges CborCollection byte wrappers and cbor-java DataItems. buildArray and buildMap pass a
 * fresh builder to the caller's callback inside CborBlocks.encodeBlock and return the encoded
 * result. encodeItem serializes one item, keeping map entries in insertion order where the library
 * allows it. decodeItem parses the first item from a collection's bytes, and decodeTagged wraps
 * those bytes unparsed in a tagged byte string. Checked exceptions from the library are rethrown
 * unchanged, without being declared, through sneakyThrow.
 */
package app.cbor2;

import app.cbor.CborBlocks;
import app.cbor.CborTag;

import co.nstant.in.cbor.CborDecoder;
import co.nstant.in.cbor.CborEncoder;
import co.nstant.in.cbor.model.ByteString;
import co.nstant.in.cbor.model.DataItem;
import co.nstant.in.cbor.model.NegativeInteger;
import co.nstant.in.cbor.model.Tag;
import co.nstant.in.cbor.model.UnsignedInteger;

import cz.gov.sellalia.library.common.internal.core.cbor.CborCollection;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function1;

public abstract class CborHelpers {
    public static final CborCollection.CborArray buildArray(Function1 block) {
        return (CborCollection.CborArray) CborBlocks.encodeBlock(() -> {
            return buildArrayItem(block);
        });
    }

    public static final CborCollection.CborMap buildMap(Function1 block) {
        return (CborCollection.CborMap) CborBlocks.encodeBlock(() -> {
            return buildMapItem(block);
        });
    }

    public static final ByteString decodeTagged(CborCollection cborCollection) {
        return wrapTagged(cborCollection);
    }

    /**
     * Follows Kotlin's use{} pattern by hand. The stream is closed on both paths, and on failure
     * it is closed with the original throwable so that a close error is attached to it and does
     * not replace it.
     */
    public static final byte[] encodeItem(DataItem item) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] byteArray;
        try {
            // Non-canonical mode writes map entries in the order the builders put them, not sorted
            // by key.
            insertionOrder(new CborEncoder(byteArrayOutputStream)).encode(item);
            byteArray = byteArrayOutputStream.toByteArray();
        } catch (Throwable th) {
            try {
                // The original throwable propagates; the finally block still closes the stream
                // first.
                throw sneakyThrow(th);
            } finally {
                CloseableKt.closeFinally(byteArrayOutputStream, th);
            }
        }
        // Success path: closes the stream with no pending throwable.
        CloseableKt.closeFinally(byteArrayOutputStream, null);
        return byteArray;
    }

    // The older cbor-java that Android's platform jar bundles (and that wins on Robolectric's class
    // path) has no nonCanonical(): it always writes map entries in insertion order.
    private static CborEncoder insertionOrder(CborEncoder encoder) {
        try {
            return encoder.nonCanonical();
        } catch (NoSuchMethodError olderLibrary) {
            return encoder;
        }
    }

    public static final DataItem decodeItem(CborCollection cborCollection) {
        return decodeFirst(cborCollection);
    }

    private static final DataItem decodeFirst(CborCollection cborCollection) {
        try {
            // Decodes the whole byte array but returns only its first top-level item; any trailing
            // items are ignored.
            return new CborDecoder(new ByteArrayInputStream(cborCollection.getBytes())).decode().get(0);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static final DataItem newIntegerItem(int i) {
        // Picks the CBOR major type by sign. Zero and positive values become unsigned, so 5 is
        // UnsignedInteger(5), while -5 becomes NegativeInteger(-5).
        return i >= 0 ? new UnsignedInteger(i) : new NegativeInteger(i);
    }

    // Embeds the encoded bytes as a byte string tagged as a CBOR data item
    private static final ByteString wrapTagged(CborCollection cborCollection) {
        // The bytes are embedded as they are, without parsing, under the CBOR data item tag.
        ByteString byteString = new ByteString(cborCollection.getBytes());
        byteString.setTag(new Tag(CborTag.CBOR_DATA_ITEM.getTag()));
        return byteString;
    }

    public static final DataItem integerItem(int i) {
        return newIntegerItem(i);
    }

    private static final CborCollection.CborArray buildArrayItem(Function1 block) {
        CborArrayBuilder arrayBuilder = new CborArrayBuilder();
        // The callback fills the builder before it is encoded; writes made later are not seen.
        block.invoke(arrayBuilder);
        return arrayBuilder.toCborItem();
    }

    private static final CborCollection.CborMap buildMapItem(Function1 block) {
        CborMapBuilder mapBuilder = new CborMapBuilder();
        block.invoke(mapBuilder);
        return mapBuilder.toMapItem();
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because of erasure the cast is unchecked, so the throwable leaves as is. The
        // RuntimeException return type only lets callers write "throw sneakyThrow(...)".
        throw (T) thrown;
    }
}
