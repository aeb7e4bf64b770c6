/*
 * Checked exception built from a DeviceResponse.V10Response.Status; its message embeds
 * status.getCode(), so the status must be non-null when the constructor runs.
 */
package cz.gov.sellalia.library.common.internal.iso.transfer.retrieval.device.message;

public final class UnsupportedDeviceResponseStatus extends Exception {
    public UnsupportedDeviceResponseStatus(DeviceResponse.V10Response.Status status) {
        super();

        this.status = status;
        this.message = "Unsupported device response status: " + status.getCode();
    }

    private final DeviceResponse.V10Response.Status status;
    private final String message;

    @Override
    public String getMessage() {
        return this.message;
    }
}
