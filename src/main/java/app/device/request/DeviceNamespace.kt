/*
 * Pairs a namespace value with the device-signed items listed under it.
 */
package app.device.request

import app.mdoc.NamespaceValue

data class DeviceNamespace(
    val value: NamespaceValue,
    val deviceSignedItems: List<DeviceSignedItem>
)
