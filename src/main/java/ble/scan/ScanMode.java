package ble.scan;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Enum representing the hardware resources allocated to search for Bluetooth LE advertisements.
 */
public enum ScanMode {

    /**
     * Listen of Bluetooth LE advertisements matching the filters that are issued from other clients performing active scans.
     */
    SCAN_MODE_OPPORTUNISTIC(android.bluetooth.le.ScanSettings.SCAN_MODE_OPPORTUNISTIC),

    /**
     * Scan mode using the lowest power optimizes for battery life but may result in missing some advertisements.
     */
    SCAN_MODE_LOW_POWER(android.bluetooth.le.ScanSettings.SCAN_MODE_LOW_POWER),

    /**
     * Perform Bluetooth LE scan in balanced power mode. Scan results are returned at a rate that provides a good trade-off between scan frequency and power consumption.
     */
    SCAN_MODE_BALANCED(android.bluetooth.le.ScanSettings.SCAN_MODE_BALANCED),

    /**
     * Scan using highest duty cycle. Requested by apps that want to minimize the delay between discovery events, when in the background or a foreground service.
     */
    SCAN_MODE_LOW_LATENCY(android.bluetooth.le.ScanSettings.SCAN_MODE_LOW_LATENCY);

    /**
     * Declaration order; reordering changes this and ordinal(), never getValue().
     */
    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

    private final int value;

    private ScanMode(int value) {
        this.value = value;
    }

    /**
     * Returns the ScanSettings constant, which differs from ordinal(): SCAN_MODE_OPPORTUNISTIC is
     * -1 while its ordinal is 0, so pass getValue() to the platform.
     */
    public final int getValue() {
        return value;
    }


}
