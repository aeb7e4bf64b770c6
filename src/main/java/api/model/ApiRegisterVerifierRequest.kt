package api.model

import app.model.ApiDeviceDetails
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Request body of the verifier register call: the device and the proof signed by the new
 * registration key (the same keys as the wallet's ApiRegisterWalletRequest); the registration
 * token travels in the Authorization header.
 */
@Serializable
@SerialName("cz.gov.sellalia.verifier.registration.api.model.ApiRegisterVerifierRequest")
data class ApiRegisterVerifierRequest(
    @SerialName("device_details")
    val deviceDetails: ApiDeviceDetails,
    @SerialName("jwt_proof")
    val jwtProof: String,
)
