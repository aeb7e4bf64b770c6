/*
 * Bundles one client-side BLE link (the GATT client, characteristic setup, a message adapter for
 * each direction and two coroutine scopes) and tears it down. Teardown cancels the
 * whole-connection scope, closes GATT through the supplied action, and then cancels the GATT
 * client scope.
 */
package app.ble

import app.ble.ident.MessageAdapter
import app.logging.logger
import no.nordicsemi.android.kotlin.ble.client.main.callback.ClientBleGatt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

internal class BleClientConnection(
    private val disconnectFromServer: GattAction,
    val setupCharacteristics: SetupCharacteristics,
    val clientBleGatt: ClientBleGatt,
    val wholeConnectionCoroutineScope: CoroutineScope,
    val server2ClientMessageAdapter: MessageAdapter,
    val client2ServerMessageAdapter: MessageAdapter,
    private val clientBleGattCoroutineScope: CoroutineScope
) {
    /**
     * Delegates to the companion function using this connection's own fields.
     */
    fun disconnect() {
        return disconnectBleClient(wholeConnectionCoroutineScope, disconnectFromServer, clientBleGatt, clientBleGattCoroutineScope)
    }

    companion object {
        fun disconnectBleClient(wholeConnectionCoroutineScope: CoroutineScope, disconnectFromServer: GattAction, clientBleGatt: ClientBleGatt, clientBleGattCoroutineScope: CoroutineScope) {
            try {
                // Cancelling first stops coroutines tied to the connection before GATT is closed
                // underneath them.
                wholeConnectionCoroutineScope.cancel()
                logger().info("Disconnecting BLE client from server")
                disconnectFromServer.closeGatt(clientBleGatt)
                logger().info("BLE client disconnected successfully")
            } finally {
                // Runs in finally, so this scope is cancelled even if cancelling or closing above
                // throws.
                clientBleGattCoroutineScope.cancel()
            }
        }
    }
}
