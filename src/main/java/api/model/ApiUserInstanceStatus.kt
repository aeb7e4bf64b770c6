package api.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Response of the verifier instance-status call: "ACTIVE" or "DEACTIVATED" (anything else is
 * treated as unknown). Not registration.api.model.ApiUserInstanceStatusResponse (the wallet's).
 */
@Serializable
@SerialName("cz.gov.sellalia.verifier.registration.api.model.ApiUserInstanceStatus")
data class ApiUserInstanceStatus(
    @SerialName("status")
    val status: String?,
)
