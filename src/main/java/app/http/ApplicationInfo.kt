package app.http

import app.handshake.DeviceDetails
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The "Application" block of the ElnoVan login and register requests: which app, on which device,
 * for which service-provider realm. Wire names in PascalCase like the requests around it.
 */
@Serializable
data class ApplicationInfo(
    @SerialName("AppName") val appName: String,
    @SerialName("AppVersion") val appVersion: String,
    @SerialName("MobileName") val mobileName: DeviceDetails,
    @SerialName("MobileOs") val mobileOs: String,
    @SerialName("SpRealm") val spRealm: String,
)
