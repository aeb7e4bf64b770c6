/*
 * Adapts an Android BluetoothGattServer to the GattServer interface: each call unwraps the
 * ClientDevice and GattCharacteristic wrappers to their platform objects and forwards the call to
 * the server. Events are handed to the ServerCallback, which also supplies the exposed state.
 * Build instances with open, which gives the same callback to both the platform server and the
 * wrapper, so platform callbacks and forwarded events reach one place.
 */
package ble.gatt

import android.annotation.SuppressLint
import android.bluetooth.BluetoothGattServer
import android.bluetooth.BluetoothManager
import android.content.Context
import android.os.Build
import app.bluetooth.mock.GattCharacteristic
import app.bluetooth.mock.GattCharacteristicWrapper
import no.nordicsemi.android.kotlin.ble.core.data.util.DataByteArray as BleValue
import bluetooth.mock.AndroidClientDevice
import bluetooth.mock.ClientDevice
import server.GattServer
import server.ServerEvent

class BleGattServer(
    val server: BluetoothGattServer,
    val callback: ServerCallback,
) : GattServer {
    /**
     * The same state object the callback exposes.
     */
    override val state = callback.state

    @SuppressLint("MissingPermission")
    override fun notifyCharacteristic(
        device: ClientDevice,
        characteristic: GattCharacteristic,
        confirm: Boolean,
        value: BleValue
    ) {
        // These casts throw ClassCastException if a caller passes another implementation of
        // GattCharacteristic or ClientDevice.
        val char = (characteristic as GattCharacteristicWrapper).characteristic
        val dvc = (device as AndroidClientDevice).device
        // API 33 takes the value directly; older versions read it from the characteristic
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            server.notifyCharacteristicChanged(dvc, char, confirm, value.bytes)
        } else {
            char.value = value.bytes
            server.notifyCharacteristicChanged(dvc, char, confirm)
        }
    }

    @SuppressLint("MissingPermission")
    override fun sendResponse(
        device: ClientDevice,
        requestId: Int,
        status: Int,
        offset: Int,
        value: BleValue?,
    ) {
        val dvc = (device as AndroidClientDevice).device
        server.sendResponse(dvc, requestId, status, offset, value?.bytes)
    }

    @SuppressLint("MissingPermission")
    override fun close() {
        // Registered services are cleared before the server is released; the wrapper must not be
        // used after close.
        server.clearServices()
        server.close()
    }

    override fun onEvent(event: ServerEvent) {
        callback.onEvent(event)
    }

    @SuppressLint("MissingPermission")
    override fun connect(device: ClientDevice, autoConnect: Boolean) {
        val dvc = (device as AndroidClientDevice).device
        server.connect(dvc, autoConnect)
    }
    companion object Factory {
        @SuppressLint("MissingPermission")
        fun open(context: Context, flags: Int): BleGattServer {
            val bluetoothManager =
                context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
            val callback = ServerCallback(flags)
            // A null result from openGattServer throws NullPointerException here instead of
            // returning a wrapper.
            val server = bluetoothManager.openGattServer(context, callback)!!
            return BleGattServer(server, callback)
        }
    }
}
