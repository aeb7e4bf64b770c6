package app.handshake;

/**
 * Poskytuje popisek zařízení.
 */
public interface DeviceDetailsProvider {

    /**
     * Source of the device description. The Android implementation hands back one instance fixed
     * at construction.
     */
    DeviceDetails getDeviceDetails();
}
