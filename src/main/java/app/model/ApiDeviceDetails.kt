/*
 * Serializable device description for the API, built from handshake DeviceDetails, with JSON field
 * names set by SerialName.
 */
package app.model

import app.handshake.DeviceDetails
import kotlinx.serialization.Serializable
import kotlinx.serialization.SerialName

@Serializable
data class ApiDeviceDetails(
    @SerialName("maker") val manufacturer: String,
    @SerialName("model") val model: String,
    @SerialName("mobile_os") val mobileOS: String,
    @SerialName("mobile_os_version") val mobileOSVersion: String,
) {

    companion object {
        /**
         * Copies each field from the details except mobileOS, which is always set to Android
         * regardless of input.
         */
        fun fromDeviceDetails(details: DeviceDetails): ApiDeviceDetails {
            return ApiDeviceDetails(
                manufacturer = details.manufacturer,
                model = details.model,
                mobileOS = "Android",
                mobileOSVersion = details.osVersion,
            )
        }
    }
}
