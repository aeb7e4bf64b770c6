/*
 * Serializable request envelope that carries a version string, a data string and a key under
 * capitalized serialized field names.
 */
package api.envelope

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.elnovan.device.data.api.model.ApiEnvelopeRequest")
public data class ApiEnvelopeRequest(
    @SerialName("EnvelopeVersion") public val envelopeVersion: String,
    @SerialName("Data") public val data: String,
    @SerialName("Key") public val key: String)
