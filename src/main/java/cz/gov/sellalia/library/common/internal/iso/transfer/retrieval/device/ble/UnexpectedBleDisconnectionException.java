package cz.gov.sellalia.library.common.internal.iso.transfer.retrieval.device.ble;

import ble.BleStatus;

public final class UnexpectedBleDisconnectionException extends Exception {
    public UnexpectedBleDisconnectionException(BleStatus status) {
        super();

        // The status is rendered with its toString. A null status prints as "null".
        this.message = "Unexpected BLE disconnection with status: " + status;
    }

    private final String message;

    @Override
    public String getMessage() {
        return this.message;
    }
}
