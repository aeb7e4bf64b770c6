package ble.scan;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Enum representing how many Bluetooth LE advertisements are matched per scan filter.
 */
public enum AdvertisingMatchMode {

    /**
     * Match one advertisement per filter.
     */
    MATCH_NUM_ONE_ADVERTISEMENT(android.bluetooth.le.ScanSettings.MATCH_NUM_ONE_ADVERTISEMENT),

    /**
     * Match few advertisements per filter, depends on current capability and availability of the Bluetooth hardware.
     */
    MATCH_NUM_FEW_ADVERTISEMENT(android.bluetooth.le.ScanSettings.MATCH_NUM_FEW_ADVERTISEMENT),

    /**
     * Match as many advertisements per filter as hardware allows.
     */
    MATCH_NUM_MAX_ADVERTISEMENT(android.bluetooth.le.ScanSettings.MATCH_NUM_MAX_ADVERTISEMENT);

    /**
     * Declaration order; reordering changes this and ordinal(), never getValue().
     */
    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

    private final int value;

    private AdvertisingMatchMode(int value) {
        this.value = value;
    }

    /**
     * Returns the platform ScanSettings constant to pass to scan settings, not the ordinal.
     */
    public final int getValue() {
        return value;
    }
}
