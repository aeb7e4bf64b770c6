// Stand-in for the result and error types of Nordic's kotlin-ble `advertiser` artifact
// (no.nordicsemi.android.kotlin.ble:advertiser 1.0.x), which the registry does not serve.
// app/ble/advertise/BleAdvertiser.kt advertises through Android's BluetoothLeAdvertiser itself and only
// reports its outcome with these types, so they carry values and nothing else.
@file:Suppress("unused")

package no.nordicsemi.android.kotlin.ble.advertiser.callback

import android.bluetooth.le.AdvertisingSet

/** Outcome codes of a started advertisement, as Android's AdvertiseCallback reports them. */
enum class BleAdvertisingStatus {
    ADVERTISE_SUCCESS,
    ADVERTISE_FAILED_DATA_TOO_LARGE,
    ADVERTISE_FAILED_TOO_MANY_ADVERTISERS,
    ADVERTISE_FAILED_ALREADY_STARTED,
    ADVERTISE_FAILED_INTERNAL_ERROR,
    ADVERTISE_FAILED_FEATURE_UNSUPPORTED,
}

/** Emitted once the advertisement runs. */
data class OnAdvertisingSetStarted(
    val advertisingSet: AdvertisingSet?,
    val txPower: Int,
    val status: BleAdvertisingStatus,
)
