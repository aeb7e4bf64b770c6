/*
 * Reads the device manufacturer, model and OS release from android.os.Build once, in the
 * constructor, and returns the same DeviceDetails instance on every call.
 */
package app.handshake;

import kotlin.jvm.internal.Intrinsics;

import android.os.Build;

/**
 * Sestavuje popisek zařízení z Android build info.
 */
public final class AndroidDeviceInfoProvider implements DeviceDetailsProvider {

    private final DeviceDetails deviceDetails;

    /**
     * If any Build value is null, construction throws instead of storing a null.
     */
    public AndroidDeviceInfoProvider() {
        String manufacturer = Build.MANUFACTURER;
        Intrinsics.checkNotNullExpressionValue(manufacturer, "MANUFACTURER");
        String model = Build.MODEL;
        Intrinsics.checkNotNullExpressionValue(model, "MODEL");
        String osVersion = Build.VERSION.RELEASE;
        Intrinsics.checkNotNullExpressionValue(osVersion, "RELEASE");
        this.deviceDetails = new DeviceDetails(manufacturer, model, osVersion);
    }

    @Override
    public DeviceDetails getDeviceDetails() {
        return this.deviceDetails;
    }
}
