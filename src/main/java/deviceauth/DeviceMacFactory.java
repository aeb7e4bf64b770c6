/*
 * Computes the device MAC. It encodes the DeviceAuthentication to CBOR, puts those bytes as the
 * payload of a MAC0 structure beside the protected headers, reads the MAC algorithm back out of
 * the same headers, and runs MacCalculator with the key bytes.
 */
package deviceauth;

import app.crypto.MacAlgorithm;
import app.crypto.MacCalculator;
import app.crypto.MacOutput;

import cose.CoseMac0;
import cose.MacStructure;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

import javax.crypto.spec.SecretKeySpec;

public final class DeviceMacFactory {
    public static final DeviceMacFactory instance = new DeviceMacFactory();

    private DeviceMacFactory() {
    }

    @NotNull
    public final MacOutput computeEMac(@NotNull EMacKey eMacKey, @NotNull DeviceAuthentication deviceAuthentication, @NotNull CoseMac0.ProtectedHeaders protectedHeaders) {
        Intrinsics.checkNotNullParameter(eMacKey, "eMacKey");
        Intrinsics.checkNotNullParameter(deviceAuthentication, "deviceAuthentication");
        Intrinsics.checkNotNullParameter(protectedHeaders, "protectedHeaders");
        DeviceAuthenticationCbor deviceAuthContent = DeviceAuthenticationEncoder.instance.toCbor(deviceAuthentication);
        // Passes null as the structure's second field, so the headers and the payload are what
        // feed it.
        MacStructure.Mac0Structure macStructure = new MacStructure.Mac0Structure(protectedHeaders.getValue(), null, deviceAuthContent.getBytes());

        // Decoding the headers throws CborDecodingException for an unknown algorithm code, so no
        // MAC is computed in that case.
        MacAlgorithm algorithm = DeviceMessageCodec.instance.decodeMessageHeaders(protectedHeaders).getAlgorithm();
        return MacCalculator.instance.compute(new SecretKeySpec(eMacKey.getBytes(), "EC"), macStructure, algorithm);
    }
}
