/*
 * Checked exception built from a DeviceResult.ErrorCode; unlike the device response variant it
 * accepts null, producing a message ending in null rather than a code.
 */
package cz.gov.sellalia.library.common.internal.iso.transfer.retrieval.device.message;

public final class UnsupportedSessionDataStatus extends Exception {
    public UnsupportedSessionDataStatus(DeviceResult.ErrorCode status) {
        super();

        this.status = status;
        this.message = "Unsupported session data status: " + (status != null ? status.getCode() : null);
    }

    private final DeviceResult.ErrorCode status;
    private final String message;

    @Override
    public String getMessage() {
        return this.message;
    }
}
