/*
 * Converts session data messages between a CBOR map with optional data bytes and an optional
 * status integer, and DeviceResult values. decode reads the status first: when it is absent the
 * message is a success carrying data, and when it is present it selects an error or termination
 * result. encode writes each of data and status only when the result supplies it.
 */
package cz.gov.sellalia.library.common.internal.iso.transfer.retrieval.device.message;

import app.cbor2.CborDecodes;
import app.cbor2.CborHelpers;
import app.cbor2.MapReader;
import app.cbor2.MapWriter;

import app.crypto.ApduCommand;

import app.device.request.SessionDataCbor;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

public final class SessionDataCodec {

    public static final SessionDataCodec INSTANCE = new SessionDataCodec();

    private SessionDataCodec() {
    }

    public final DeviceResult decode(SessionDataCbor sessionDataCbor) {
        Intrinsics.checkNotNullParameter(sessionDataCbor, "sessionData");
        return (DeviceResult) CborDecodes.decodeMapRoot(sessionDataCbor.getValue(), value -> decodeSessionData((MapReader) value));
    }

    public final SessionDataCbor encode(DeviceResult deviceResult) {
        Intrinsics.checkNotNullParameter(deviceResult, "sessionData");
        return new SessionDataCbor(CborHelpers.buildMap(builder -> encodeSessionData(deviceResult, (MapWriter) builder)));
    }

    private static final DeviceResult decodeSessionData(MapReader mapReader) {
        Intrinsics.checkNotNullParameter(mapReader, "$this$decodeCborMap");
        DeviceResult.ErrorCode fromCode;
        // The status key is optional; a missing key leaves fromCode null and selects the success
        // branch.
        Number integerOrNull = mapReader.getIntegerOrNull("status");
        if (integerOrNull != null) {
            int intValue = integerOrNull.intValue();
            try {
                // Codes that are not recognised raise UnknownStatusCodeException.
                fromCode = DeviceResult.ErrorCode.Companion.fromCode(intValue);
            } catch (UnknownStatusCodeException e) {
                // An unknown status fails the message, unchecked, as the Kotlin original did.
                throw sneakyThrow(e);
            }
        } else {
            fromCode = null;
        }
        if (fromCode == null) {
            // Without a status, data is required and its bytes are wrapped as an ApduCommand.
            return new DeviceResult.Success(new ApduCommand(mapReader.getBytes("data")));
        }
        switch (fromCode) {
            case SESSION_ENCRYPTION_ERROR:
                // The encryption and decoding error results ignore any data field.
                return DeviceResult.EncryptionError.INSTANCE;
            case CBOR_DECODING_ERROR:
                return DeviceResult.CborDecodingError.INSTANCE;
            case SESSION_TERMINATION:
                byte[] bytesOrNull = mapReader.getBytesOrNull("data");
                // Termination may carry data; when data is absent the command is null.
                return new DeviceResult.Termination(bytesOrNull != null ? new ApduCommand(bytesOrNull) : null);
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    private static final Unit encodeSessionData(DeviceResult deviceResult, MapWriter mapWriter) {
        Intrinsics.checkNotNullParameter(mapWriter, "$this$encodeCborMap");
        ApduCommand data = deviceResult.getData();
        if (data != null) {
            // A result without data writes no data key.
            mapWriter.putBytes("data", data.getBytes());
        }
        DeviceResult.ErrorCode status = deviceResult.getStatus();
        if (status != null) {
            // A result without a status writes no status key, which decode reads back as success.
            mapWriter.putInt("status", status.getCode());
        }
        return Unit.INSTANCE;
    }

    // Rethrows the checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
