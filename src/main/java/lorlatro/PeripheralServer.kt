/*
 * Holds the UUID and optional MAC address of a BLE peripheral server.
 */
package lorlatro

import java.util.UUID
import values.MacAddress

data class PeripheralServer(
    val uuid: UUID,
    val deviceAddress: MacAddress?,
)
