/*
 * Implements GattAction by closing the given ClientBleGatt; BleSetupTask's second constructor
 * passes one to BleSession.
 */
package app.ble;

import no.nordicsemi.android.kotlin.ble.client.main.callback.ClientBleGatt;

public final class GattDisconnector implements GattAction{
    @Override
    public void closeGatt(final ClientBleGatt clientBleGatt) {
        clientBleGatt.close();
    }
}
