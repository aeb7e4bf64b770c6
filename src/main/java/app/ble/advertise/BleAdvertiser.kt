/*
 * Turns BLE advertising of one service UUID into a cold Flow. Each collection checks for an
 * advertiser and starts connectable, low-latency advertising with a result callback. Advertising
 * keeps running until the collector cancels or the flow closes. The private callback class
 * connects the platform's callbacks to the flow. On success it emits one started event, and on
 * failure it closes the flow with an error. The callback given to startAdvertising is later handed
 * to stopAdvertising in awaitClose.
 */
package app.ble.advertise

import android.bluetooth.BluetoothManager
import android.bluetooth.le.AdvertiseCallback
import android.bluetooth.le.AdvertiseData
import android.bluetooth.le.AdvertiseSettings
import android.bluetooth.le.BluetoothLeAdvertiser
import android.content.Context
import android.os.ParcelUuid
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import no.nordicsemi.android.kotlin.ble.advertiser.callback.BleAdvertisingStatus
import no.nordicsemi.android.kotlin.ble.advertiser.callback.OnAdvertisingSetStarted
import no.nordicsemi.android.kotlin.ble.advertiser.error.AdvertisementNotStartedException
import no.nordicsemi.android.kotlin.ble.advertiser.error.BleAdvertisingError
import java.util.UUID

class BleAdvertiser(context: Context) : DeviceFlowFactory {
  /**
   * Null on devices that do not support BLE advertising.
   */
  private val advertiser: BluetoothLeAdvertiser? = context
    .getSystemService(BluetoothManager::class.java)
    ?.adapter
    ?.bluetoothLeAdvertiser

  /**
   * Advertises the service with [serviceUuid] and emits the result.
   *
   * The advertisement will stop once the flow is canceled or
   * closed.
   */
  override fun createFlow(
    serviceUuid: UUID
  ): Flow<OnAdvertisingSetStarted> = callbackFlow {
    // With no advertiser, the flow ends at once with an IllegalStateException. The return skips
    // everything below, so nothing is started or stopped.
    if (advertiser == null) {
      close(IllegalStateException("Advertisement not supported on this device"))
      return@callbackFlow
    }

    // The same callback instance is needed to stop the advertising.
    val callback = AdvertiseResultCallback(this)

    // A timeout of 0 sets no time limit, so advertising lasts until awaitClose stops it.
    // Connectable lets remote devices open a connection.
    val settings = AdvertiseSettings.Builder()
      .setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY)
      .setConnectable(true)
      .setTimeout(0)
      .setTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_MEDIUM)
      .build()

    // Add service with this UUID to the advertising packet.
    val packet = AdvertiseData.Builder()
      .setIncludeTxPowerLevel(false)
      .addServiceUuid(ParcelUuid(serviceUuid))
      .build()

    // The result arrives later through the callback, which either emits one value or closes the
    // flow.
    advertiser.startAdvertising(
      settings,
      packet,
      callback
    )

    // Suspends until cancellation or close, including a close from onStartFailure, then stops
    // advertising.
    awaitClose {
      advertiser.stopAdvertising(callback)
    }
  }

  private class AdvertiseResultCallback(
    private val producer: ProducerScope<OnAdvertisingSetStarted>
  ) : AdvertiseCallback() {
    /**
     * Collectors receive AdvertisementNotStartedException carrying the error mapped from the
     * platform code.
     */
    override fun onStartFailure(errorCode: Int) {
      producer.close(
        AdvertisementNotStartedException(
          BleAdvertisingError.create(errorCode)
        )
      )
    }

    /**
     * trySend never suspends the platform callback. A null settings object is reported as tx power
     * -1.
     */
    override fun onStartSuccess(settingsInEffect: AdvertiseSettings?) {
      producer.trySend(
        OnAdvertisingSetStarted(
          null,
          settingsInEffect?.txPowerLevel ?: -1,
          BleAdvertisingStatus.ADVERTISE_SUCCESS
        )
      )
    }
  }
}
