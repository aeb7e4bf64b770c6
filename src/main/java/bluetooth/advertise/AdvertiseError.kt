/*
 * Maps the Android BLE advertising failure codes from AdvertiseCallback onto named enum entries,
 * so a raw platform code can be turned into a typed error.
 */
package bluetooth.advertise

import android.bluetooth.le.AdvertiseCallback

@Suppress("MagicNumber")
public enum class AdvertiseError(val code: Int) {
    ADVERTISE_FAILED_ALREADY_STARTED(AdvertiseCallback.ADVERTISE_FAILED_ALREADY_STARTED),
    ADVERTISE_FAILED_DATA_TOO_LARGE(AdvertiseCallback.ADVERTISE_FAILED_DATA_TOO_LARGE),
    ADVERTISE_FAILED_FEATURE_UNSUPPORTED(AdvertiseCallback.ADVERTISE_FAILED_FEATURE_UNSUPPORTED),
    ADVERTISE_FAILED_INTERNAL_ERROR(AdvertiseCallback.ADVERTISE_FAILED_INTERNAL_ERROR),
    ADVERTISE_FAILED_TOO_MANY_ADVERTISERS(AdvertiseCallback.ADVERTISE_FAILED_TOO_MANY_ADVERTISERS);

    public companion object {
        /**
         * Searches the entries in order for a matching code; an unknown code throws
         * IllegalArgumentException instead of returning null.
         */
        public fun fromCode(code: Int): AdvertiseError = entries.find { it.code == code }
            ?: throw IllegalArgumentException("Can't create an error for value: $code")
    }
}
