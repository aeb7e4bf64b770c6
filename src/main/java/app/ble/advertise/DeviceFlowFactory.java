/*
 * Single-method factory that returns an e_2 for a given service UUID.
 */
package app.ble.advertise;

import java.util.UUID;

import dc.e_2;

public interface DeviceFlowFactory {
	e_2 createFlow(UUID serviceUuid);
}
