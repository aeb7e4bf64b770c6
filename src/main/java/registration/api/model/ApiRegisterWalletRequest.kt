/*
 * Describes the JSON body sent for wallet registration, mapping Kotlin properties to snake_case
 * keys through SerialName and nesting the integrity token inside its own object.
 */
package registration.api.model

import app.model.ApiDeviceDetails
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ApiRegisterWalletRequest(
    @SerialName("device_details") val deviceDetails: ApiDeviceDetails,
    @SerialName("jwt_proof") val jwtProof: String,
    @SerialName("nia_token") val niaToken: String,
    @SerialName("instance_id") val instanceId: String?,
    @SerialName("android_integrity_data") val integrityData: IntegrityData,
) {
    /**
     * Serializes as a nested object that holds only integrity_token.
     */
    @Serializable
    data class IntegrityData(
        @SerialName("integrity_token") val token: String,
    )
}
