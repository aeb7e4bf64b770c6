/*
 * Checked exception for a BLE link that dropped, with the GATT connection status rendered through
 * its toString into the message; it carries no cause.
 */
package cz.gov.sellalia.library.common.internal.iso.transfer.retrieval.device.ble;

import no.nordicsemi.android.kotlin.ble.core.data.BleGattConnectionStatus;

public final class UnexpectedBleDisconnectionException extends Exception {
    public UnexpectedBleDisconnectionException(BleGattConnectionStatus status) {
        super();

        this.message = "Unexpected BLE disconnection with status: " + status;
    }

    private final String message;

    @Override
    public String getMessage() {
        return this.message;
    }
}
