/*
 * Names the error codes that a failed Bluetooth LE scan can report, so a raw integer from a scan
 * callback can be turned into a named value.
 */
package app.scan

import android.bluetooth.le.ScanCallback

/**
 * [android.bluetooth.le.ScanCallback] error codes, as reported by
 * [android.bluetooth.le.ScanCallback.onScanFailed]. Codes that are not listed map to [UNKNOWN].
 */
internal enum class ScanFailure(val code: Int) {
    UNKNOWN(0),
    SCAN_FAILED_ALREADY_STARTED(ScanCallback.SCAN_FAILED_ALREADY_STARTED),
    SCAN_FAILED_APPLICATION_REGISTRATION_FAILED(ScanCallback.SCAN_FAILED_APPLICATION_REGISTRATION_FAILED),
    SCAN_FAILED_FEATURE_UNSUPPORTED(ScanCallback.SCAN_FAILED_FEATURE_UNSUPPORTED),
    SCAN_FAILED_INTERNAL_ERROR(ScanCallback.SCAN_FAILED_INTERNAL_ERROR),
    SCAN_FAILED_OUT_OF_HARDWARE_RESOURCES(ScanCallback.SCAN_FAILED_OUT_OF_HARDWARE_RESOURCES),
    SCAN_FAILED_SCANNING_TOO_FREQUENTLY(ScanCallback.SCAN_FAILED_SCANNING_TOO_FREQUENTLY),
    ;

    companion object {
        /**
         * Searches the entries in declaration order for a matching code; a code of 0 matches
         * UNKNOWN's own value rather than reaching the fallback.
         */
        fun fromCode(code: Int): ScanFailure =
            entries.find { it.code == code } ?: ScanFailure.UNKNOWN
    }
}
