/*
 * Turns a DeviceAuthentication into its CBOR array form: toCbor hands a writer callback to
 * CborHelpers.buildArray, the callback appends four elements in a fixed order, and the finished
 * array is wrapped in DeviceAuthenticationCbor.
 */
package deviceauth;

import app.cbor2.ArrayWriter;
import app.cbor2.CborHelpers;

import cz.gov.sellalia.library.common.internal.core.cbor.CborCollection.CborArray;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class DeviceAuthenticationEncoder {
    public static final DeviceAuthenticationEncoder instance = new DeviceAuthenticationEncoder();

    private DeviceAuthenticationEncoder() {
    }

    private static final Unit encodeDeviceAuthentication(DeviceAuthentication deviceAuthentication, ArrayWriter writer) {
        Intrinsics.checkNotNullParameter(writer, "$this$encodeCborArray");
        // The order is part of the encoding: a text label, the session transcript as is, the
        // document type text, then the namespaces as tagged CBOR; reordering changes the bytes and
        // so the MAC computed over them.
        writer.text("DeviceAuthentication");
        writer.cbor(deviceAuthentication.getSessionTranscript().getValue());
        writer.text(deviceAuthentication.getDocumentType().getValue());
        writer.taggedCbor(deviceAuthentication.getDeviceNamespaces().getValue());
        return Unit.INSTANCE;
    }

    @NotNull
    public final DeviceAuthenticationCbor toCbor(@NotNull DeviceAuthentication deviceAuthentication) {
        Intrinsics.checkNotNullParameter(deviceAuthentication, "deviceAuthentication");
        CborArray array = CborHelpers.buildArray(writer -> encodeDeviceAuthentication(deviceAuthentication, (ArrayWriter) writer));
        return new DeviceAuthenticationCbor(array);
    }
}
