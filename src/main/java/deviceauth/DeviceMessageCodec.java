/*
 * Converts MAC protected headers between their CBOR map form and
 * AuthenticationMessage.Mac.ProtectedHeaders. Both directions use one entry, integer key 1,
 * holding the algorithm's integer code. encodeMessageHeaders writes it through
 * CborHelpers.buildMap, and decodeMessageHeaders reads it back through CborDecodes.decodeMapRoot
 * and maps the code to a MacAlgorithm. A code that MacAlgorithm does not recognise makes decoding
 * fail with a CborDecodingException.
 */
package deviceauth;

import app.cbor2.CborDecodes;
import app.cbor2.CborHelpers;
import app.cbor2.MapReader;
import app.cbor2.MapWriter;

import app.crypto.MacAlgorithm;

import cose.CoseMac0;

import cz.gov.sellalia.library.common.internal.core.cbor.CborCollection.CborMap;
import cz.gov.sellalia.library.common.internal.core.cbor.CborDecodingException;
import cz.gov.sellalia.library.common.internal.iso.transfer.retrieval.device.message.AuthenticationMessage;

import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class DeviceMessageCodec {
    public static final DeviceMessageCodec instance = new DeviceMessageCodec();

    private DeviceMessageCodec() {
    }

    private static final AuthenticationMessage.Mac.ProtectedHeaders decodeHeaderMap(MapReader reader) {
        Intrinsics.checkNotNullParameter(reader, "$this$decodeCborMap");
        // This callback reads only key 1; nothing else in the map is used to build the headers.
        MacAlgorithm algorithm = instance.lookupMacAlgorithm(reader.getIntAt(1));
        AuthenticationMessage.Mac.ProtectedHeaders headers = new AuthenticationMessage.Mac.ProtectedHeaders(algorithm);
        return headers;
    }

    private static final Unit encodeHeaderMap(AuthenticationMessage.Mac.ProtectedHeaders headers, MapWriter writer) {
        Intrinsics.checkNotNullParameter(writer, "$this$encodeCborMap");
        // The code goes under key 1, the same key decodeHeaderMap reads, so the decoder finds it
        // there.
        writer.putIntKeyInt(1, headers.getAlgorithm().getCode());
        return Unit.INSTANCE;
    }

    private final MacAlgorithm lookupMacAlgorithm(int code) {
        MacAlgorithm algorithm = MacAlgorithm.Companion.fromCode(code);
        // fromCode returns null for an unmatched code; that null is turned into an exception
        // instead of flowing into the headers object.
        if (algorithm == null) {
            // No cause: the code itself is what is unknown.
            throw sneakyThrow(new CborDecodingException("Unknown MAC algorithm: " + code, (Throwable) null));
        } else {
            return algorithm;
        }
    }

    @NotNull
    public final AuthenticationMessage.Mac.ProtectedHeaders decodeMessageHeaders(@NotNull CoseMac0.ProtectedHeaders headers) {
        Intrinsics.checkNotNullParameter(headers, "headers");
        // decodeMapRoot hands back the callback's result, which is cast back to the headers type.
        return (AuthenticationMessage.Mac.ProtectedHeaders)CborDecodes.decodeMapRoot(headers.getValue(), reader -> decodeHeaderMap((MapReader) reader));
    }

    @NotNull
    public final CoseMac0.ProtectedHeaders encodeMessageHeaders(@NotNull AuthenticationMessage.Mac.ProtectedHeaders headers) {
        Intrinsics.checkNotNullParameter(headers, "headers");
        CborMap map = CborHelpers.buildMap(writer -> encodeHeaderMap(headers, (MapWriter) writer));
        return new CoseMac0.ProtectedHeaders(map);
    }

    // Rethrows the checked exception without declaring it, as the Kotlin original did.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred at the call site, so a checked exception leaves without a throws clause;
        // the RuntimeException return type exists only so callers can write throw in front of the
        // call.
        throw (T) thrown;
    }
}
