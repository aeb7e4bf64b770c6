/*
 * Converts between COSE_Key CBOR maps and KeyLocation objects, supporting only EC2 keys on the
 * P-256 curve. Decoding reads the key type and coordinates first, then the curve, which needs
 * those decoded parameters. Encoding writes the type, curve and coordinates into one map. Any
 * other key type or curve ends in an exception.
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

import kotlin.NoWhenBranchMatchedException;

import app.util.BigIntegers;

public final class CoseKeyCodec {
    public static final CoseKeyCodec INSTANCE = new CoseKeyCodec();

    private CoseKeyCodec() {
        super();
    }

    public final KeyLocation decodeCoseKey(CoseKeyCbor coseKeyCbor) {
        Intrinsics.checkNotNullParameter(coseKeyCbor, "coseKeyCbor");
        return (KeyLocation) CborDecodes.decodeMapRoot(coseKeyCbor.getValue(), given -> decodeCoseKey$lambda$0((MapReader) given));
    }


    public final CoseKeyCbor encodeCoseKey(KeyLocation coseKey) {
        Intrinsics.checkNotNullParameter(coseKey, "coseKey");
        CoseCurveKey curve = coseKey.getKey();
        CoseKey keyParams = curve.getKeyType();
        // The key type comes from the key parameters and the curve id from the curve object, so
        // the two must agree for the result to decode again; decodeCurveKey accepts only P256 with
        // EC2.
        CborCollection.CborMap cbor = CborHelpers.buildMap(given -> encodeCoseKey$lambda$1(keyParams, curve, (MapWriter) given));
        return new CoseKeyCbor(cbor);
    }

    private static final KeyLocation decodeCoseKey$lambda$0(MapReader $this$decodeMapRoot) {
        Intrinsics.checkNotNullParameter($this$decodeMapRoot, "$this$decodeCborMap");
        // Key parameters must be decoded first because decodeCurveKey checks that the curve
        // matches their type.
        CoseKey keyParams = INSTANCE.decodeKeyParams($this$decodeMapRoot);
        CoseCurveKey curve = INSTANCE.decodeCurveKey($this$decodeMapRoot, keyParams);
        return new KeyLocation(curve);
    }

    private final CoseCurveKey decodeCurveKey(MapReader reader, CoseKey keyParams) {
        // Label -1 alone picks the curve; P256 also requires EC2 parameters, and any other curve
        // or parameter type throws NoWhenBranchMatchedException.
        CoseCurveKey.EllipticCurve curveId = CoseCurveKey.EllipticCurve.Companion.fromCoseValue(reader.getIntAt(-1));
        switch (curveId) {
            case P256:
                if (!(keyParams instanceof CoseKey.EC2)) {
                    throw new NoWhenBranchMatchedException();
                }
                return new CoseCurveKey.P256((CoseKey.EC2)keyParams);
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    private final CoseKey decodeKeyParams(MapReader reader) {
        CoseKey.KeyType keyType;
        try {
            // Label 1 holds the key type; any failure in reading or mapping it propagates as is,
            // without wrapping.
            keyType = CoseKey.KeyType.Companion.fromCoseValue(reader.getIntAt(1));
        } catch (Throwable thrown) {
            // An unknown key type (a checked exception in Kotlin's @Throws) leaves undeclared, as in
            // the Kotlin code.
            throw sneakyThrow(thrown);
        }
        switch (keyType) {
            case OKP:
                // OKP keys are recognised but rejected with a CborDecodingException carrying a
                // fixed message.
                throw sneakyThrow(new CborDecodingException("OKP key type not supported yet", null));
            case EC2: {
                // Both coordinates must be present as byte strings; they are converted with
                // BigIntegers.fromUnsignedByteArray.
                byte[] xBytes = reader.getBytesAt(-2);
                byte[] yBytes = reader.getBytesAt(-3);
                return new CoseKey.EC2(BigIntegers.fromUnsignedByteArray(xBytes), BigIntegers.fromUnsignedByteArray(yBytes));
            }
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    private static final Unit encodeCoseKey$lambda$1(CoseKey $keyParams, CoseCurveKey $curve, MapWriter $this$buildMap) {
        Intrinsics.checkNotNullParameter($this$buildMap, "$this$encodeCborMap");
        // 1 - key type
        // -1 - curve
        // ... - coordinates
        $this$buildMap.putIntKeyInt(1, $keyParams.getKeyType().getCoseValue());
        $this$buildMap.putIntKeyInt(-1, $curve.getId().getCoseValue());
        INSTANCE.encodeEcCoordinates($this$buildMap, $keyParams);
        return Unit.INSTANCE;
    }

    private final void encodeEcCoordinates(MapWriter writer, CoseKey key) {
        // Only EC2 parameters have coordinates to write; any other CoseKey type stops the encoding
        // with NoWhenBranchMatchedException.
        if (!(key instanceof CoseKey.EC2)) {
            throw new NoWhenBranchMatchedException();
        }
        //x, y
        writer.putIntKeyRaw(-2, ((CoseKey.EC2)key).getXBytes());
        writer.putIntKeyRaw(-3, ((CoseKey.EC2)key).getYBytes());
    }

    // Rethrows a checked exception without declaring it, as the Kotlin code does
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast is erased, so the original throwable propagates unchanged; the
        // RuntimeException return type only lets callers write throw sneakyThrow(...) so the
        // compiler treats the branch as ending.
        throw (T) thrown;
    }
}
