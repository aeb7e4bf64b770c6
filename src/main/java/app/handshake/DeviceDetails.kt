package app.handshake

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The device as the registration and ElnoVan APIs describe it (android.os.Build values, read once
 * by AndroidDeviceInfoProvider). Serializable because the ElnoVan application block carries it.
 */
@Serializable
data class DeviceDetails(
    @SerialName("Manufacturer") val manufacturer: String,
    @SerialName("Model") val model: String,
    @SerialName("OsVersion") val osVersion: String,
)
