/*
 * Encodes a ReaderAuthentication as a CBOR array: toCbor passes a writer callback to
 * CborHelpers.buildArray and wraps the finished array in ReaderAuthenticationCbor.
 */
package deviceauth;

import app.cbor2.ArrayWriter;
import app.cbor2.CborHelpers;

import cz.gov.sellalia.library.common.internal.core.cbor.CborCollection.CborArray;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class ReaderAuthenticationEncoder {
    public static final ReaderAuthenticationEncoder instance = new ReaderAuthenticationEncoder();

    private ReaderAuthenticationEncoder() {
    }

    private static final Unit encodeReaderAuthentication(ReaderAuthentication readerAuthentication, ArrayWriter writer) {
        Intrinsics.checkNotNullParameter(writer, "$this$encodeCborArray");
        // Three elements in a fixed order: the text label, the transcript CBOR as is, then the
        // items request as tagged CBOR. The bytes, and anything computed over them, change if this
        // order or the tagging changes.
        writer.text("ReaderAuthentication");
        writer.cbor(readerAuthentication.getSessionTranscript().getValue());
        writer.taggedCbor(readerAuthentication.getItemsRequest().getValue());
        return Unit.INSTANCE;
    }

    @NotNull
    public final ReaderAuthenticationCbor toCbor(@NotNull ReaderAuthentication readerAuthentication) {
        Intrinsics.checkNotNullParameter(readerAuthentication, "readerAuthentication");
        CborArray array = CborHelpers.buildArray(writer -> {
            return encodeReaderAuthentication(readerAuthentication, (ArrayWriter) writer);
        });
        return new ReaderAuthenticationCbor(array);
    }
}
