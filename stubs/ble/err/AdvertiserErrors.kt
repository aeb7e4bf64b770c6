// Stand-in for the error types of Nordic's kotlin-ble `advertiser` artifact (not served): the
// advertisement failure that app/ble/advertise/BleAdvertiser.kt closes its flow with.
package no.nordicsemi.android.kotlin.ble.advertiser.error

import android.bluetooth.le.AdvertiseCallback

/** Android's AdvertiseCallback failure codes under names. */
enum class BleAdvertisingError(val value: Int) {
    ADVERTISE_FAILED_DATA_TOO_LARGE(AdvertiseCallback.ADVERTISE_FAILED_DATA_TOO_LARGE),
    ADVERTISE_FAILED_TOO_MANY_ADVERTISERS(AdvertiseCallback.ADVERTISE_FAILED_TOO_MANY_ADVERTISERS),
    ADVERTISE_FAILED_ALREADY_STARTED(AdvertiseCallback.ADVERTISE_FAILED_ALREADY_STARTED),
    ADVERTISE_FAILED_INTERNAL_ERROR(AdvertiseCallback.ADVERTISE_FAILED_INTERNAL_ERROR),
    ADVERTISE_FAILED_FEATURE_UNSUPPORTED(AdvertiseCallback.ADVERTISE_FAILED_FEATURE_UNSUPPORTED),
    UNKNOWN(-1);

    companion object {
        fun create(value: Int): BleAdvertisingError = entries.firstOrNull { it.value == value } ?: UNKNOWN
    }
}

class AdvertisementNotStartedException(val errorCode: BleAdvertisingError) :
    Exception("Advertisement not started: $errorCode")
