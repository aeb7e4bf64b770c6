/*
 * Immutable BLE link settings; any field left out defaults to zero, 1M PHY both ways, no PHY
 * preference and balanced priority.
 */
package connection

import ble.ConnectionPriority
import ble.PhyOption
import ble.PhyType

internal data class ConnectionParams(
    val mtu: Int = 0,
    val rssi: Int = 0,
    val txPhy: PhyType = PhyType.PHY_LE_1M,
    val rxPhy: PhyType = PhyType.PHY_LE_1M,
    val phyOption: PhyOption = PhyOption.NO_PREFERRED,
    val priority: ConnectionPriority = ConnectionPriority.BALANCED,
)
