package cose;

import app.cbor2.ArrayReader;
import app.cbor2.ArrayWriter;
import app.cbor2.CborHelpers;
import app.cbor2.MapWriter;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import cz.gov.sellalia.library.common.internal.core.cbor.CborCollection;

public abstract class CoseHeadersKt {
    /**
     * Writes the header map as one byte string. An empty map is written as an
     * empty byte string, the same as a missing one.
     */
    public static final void writeHeaders(ArrayWriter $this$writeHeaders, CborCollection.CborMap headers) {
        byte[] bytes;
        Intrinsics.checkNotNullParameter($this$writeHeaders, "<this>");
        Intrinsics.checkNotNullParameter(headers, "headers");
        byte[] bytes2 = null;
        if (!headers.isNotEmpty()) {
            headers = null;
        }
        if (headers != null && (bytes = headers.getBytes()) != null) {
            bytes2 = bytes;
        }
        if (bytes2 == null) {
            bytes2 = new byte[0];
        }
        $this$writeHeaders.bytes(bytes2);
    }

    public static final CborCollection.CborMap readHeaders(ArrayReader $this$readHeaders) {
        Intrinsics.checkNotNullParameter($this$readHeaders, "<this>");
        // The header byte string is the first element of the array.
        byte[] bytes = $this$readHeaders.bytesAt(0);
        // an empty byte string stands for an empty header map
        byte[] bytes2 = bytes.length == 0 ? null : bytes;
        if (bytes2 != null) {
            return new CborCollection.CborMap(bytes2);
        }
        // Builds an empty map, so callers never receive null.
        return CborHelpers.buildMap(given -> readHeaders$lambda$0((MapWriter) given));
    }

    private static final Unit readHeaders$lambda$0(MapWriter $this$buildMap) {
        Intrinsics.checkNotNullParameter($this$buildMap, "$this$encodeCborMap");
        return Unit.INSTANCE;
    }
}
