/*
 * One-method action on a ClientBleGatt; GattDisconnector is the implementation that closes it.
 */
package app.ble;

import no.nordicsemi.android.kotlin.ble.client.main.callback.ClientBleGatt;

public interface GattAction {
    void closeGatt(final ClientBleGatt gatt);
}
