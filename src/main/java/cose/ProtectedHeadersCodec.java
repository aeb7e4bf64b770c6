/*
 * Converts between the COSE protected header map and CommonProtectedHeaders, which hold only the
 * signature algorithm stored under label 1. Both directions reject an algorithm whose isSupported
 * is false unless the caller passes allowUnsupported. Decoding also rejects codes the lookup does
 * not know. The $default methods fill in allowUnsupported as false when a Kotlin caller omits it.
 */
package cose;

import app.cbor2.CborDecodes;
import app.cbor2.CborHelpers;
import app.cbor2.MapReader;
import app.cbor2.MapWriter;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import cz.gov.sellalia.library.common.internal.core.cbor.CborCollection;
import cz.gov.sellalia.library.common.internal.core.cbor.CborDecodingException;

public final class ProtectedHeadersCodec {
    public static final ProtectedHeadersCodec INSTANCE = new ProtectedHeadersCodec();

    private ProtectedHeadersCodec() {
        super();
    }

    public static CoseSign1.CommonProtectedHeaders decodeProtectedHeaders$default(ProtectedHeadersCodec codec, CoseSign1.ProtectedHeaders protectedHeaders, boolean allowUnsupported, int mask, Object marker) {
        // Kotlin default-argument bridge: bit 2 of mask marks the second parameter as omitted, so
        // mask 2 forces false while mask 0 keeps the value passed in.
        if ((mask & 2) != 0) {
            allowUnsupported = false;
        }
        return codec.decodeProtectedHeaders(protectedHeaders, allowUnsupported);
    }

    public final CoseSign1.CommonProtectedHeaders decodeProtectedHeaders(CoseSign1.ProtectedHeaders protectedHeaders, boolean allowUnsupported) {
        Intrinsics.checkNotNullParameter(protectedHeaders, "protectedHeaders");
        return (CoseSign1.CommonProtectedHeaders) CborDecodes.decodeMapRoot(protectedHeaders.getValue(), given -> decodeProtectedHeaders$lambda$0(allowUnsupported, (MapReader) given));
    }

    private static final CoseSign1.CommonProtectedHeaders decodeProtectedHeaders$lambda$0(boolean $allowUnsupported, MapReader $this$decodeMapRoot) {
        Intrinsics.checkNotNullParameter($this$decodeMapRoot, "$this$decodeCborMap");
        // The code is mapped to an algorithm before the support check, so an unknown code fails as
        // a CborDecodingException and a known but unsupported one as
        // UnsupportedAlgorithmException.
        int algId = $this$decodeMapRoot.getIntAt(1);
        CoseSign1.CoseAlgorithm algorithm = INSTANCE.decodeAlgorithm(algId);
        INSTANCE.checkAlgorithmAllowed($allowUnsupported, algorithm);
        return new CoseSign1.CommonProtectedHeaders(algorithm);
    }

    public static CoseSign1.ProtectedHeaders encodeProtectedHeaders$default(ProtectedHeadersCodec codec, CoseSign1.CommonProtectedHeaders protectedHeaders, boolean allowUnsupported, int mask, Object marker) {
        // Same bridge as decodeProtectedHeaders$default: a set bit 2 means allowUnsupported was
        // omitted and defaults to false.
        if ((mask & 2) != 0) {
            allowUnsupported = false;
        }
        return codec.encodeProtectedHeaders(protectedHeaders, allowUnsupported);
    }

    public final CoseSign1.ProtectedHeaders encodeProtectedHeaders(CoseSign1.CommonProtectedHeaders protectedHeaders, boolean allowUnsupported) {
        Intrinsics.checkNotNullParameter(protectedHeaders, "protectedHeaders");
        CoseSign1.CoseAlgorithm algorithm = protectedHeaders.getAlgorithm();
        // The check runs before the map is built, so a rejected algorithm produces no output.
        checkAlgorithmAllowed(allowUnsupported, algorithm);
        CborCollection.CborMap output = CborHelpers.buildMap(given -> encodeProtectedHeaders$lambda$1(algorithm, (MapWriter) given));
        return new CoseSign1.ProtectedHeaders(output);
    }

    private static final Unit encodeProtectedHeaders$lambda$1(CoseSign1.CoseAlgorithm $algorithm, MapWriter $this$buildMap) {
        Intrinsics.checkNotNullParameter($this$buildMap, "$this$encodeCborMap");
        // The map holds one entry, label 1 mapped to the algorithm code, which is the label
        // decoding reads back.
        $this$buildMap.putIntKeyInt(1, $algorithm.getCode());
        return Unit.INSTANCE;
    }

    private final CoseSign1.CoseAlgorithm decodeAlgorithm(int algId) {
        CoseSign1.CoseAlgorithm algorithm = CoseSign1.CoseAlgorithm.AlgorithmLookup.fromCode(algId);
        if (algorithm == null) {
            throw sneakyThrow(new CborDecodingException("Unknown signature algorithm: " + algId, null));
        } else {
            return algorithm;
        }
    }

    private final void checkAlgorithmAllowed(boolean allowUnsupported, CoseSign1.CoseAlgorithm algorithm) {
        // allowUnsupported bypasses only this check; unknown codes are still rejected in
        // decodeAlgorithm.
        if (!allowUnsupported && !algorithm.isSupported()) {
            throw sneakyThrow(new UnsupportedAlgorithmException(algorithm));
        }
    }

    // Rethrows a checked exception without declaring it, as the Kotlin code does
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The erased cast rethrows the original exception unchanged; the return type exists only
        // so callers can write throw in front of the call.
        throw (T) thrown;
    }
}
