package app.ble;

import client.ClientBleGatt;

/**
 * Closing step behind an interface; GattDisconnector is the one wired in by default.
 */
public interface GattAction {
    void closeGatt(final ClientBleGatt gatt);
}
