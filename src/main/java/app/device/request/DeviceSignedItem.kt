/*
 * Holds one device-signed data element: its identifier and its value.
 */
package app.device.request

import app.mdoc.DataElementId
import app.mdoc.ElementValue

data class DeviceSignedItem(
    val elementId: DataElementId,
    val elementValue: ElementValue
)
