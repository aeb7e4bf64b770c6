/*
 * Reads the JSON keys "status" and "userVerifiersListStatus" into two string properties with
 * different names.
 */
package registration.api.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ApiUserInstanceStatusResponse(
    @SerialName("status") val instanceStatus: String,
    @SerialName("userVerifiersListStatus") val readerStatus: String,
)
