package app.remote

import kotlinx.serialization.Serializable

/** The relying party's error answer. */
@Serializable
internal data class ErrorBody(
    val description: String,
    val code: Int,
)

/** The device_info form field before it is Base64url-encoded. */
@Serializable
internal data class DeviceInfoPayload(
    val securityImages: List<String>?,
    val serviceCounterDistance: Int?,
)

/** A form value that is already encoded for transport. */
internal data class EncodedValue(val content: String)
