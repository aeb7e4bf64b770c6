/*
 * Serializable response body holding one instance ID, read from JSON key instance_id.
 */
package app.model

import kotlinx.serialization.Serializable
import kotlinx.serialization.SerialName

@Serializable
data class ApiRegisterUserResponse(
    @SerialName("instance_id") val instanceId: String,
)
