package app.profiles

import kotlinx.serialization.Serializable

/**
 * One verifier profile as getProfiles gives it to JS (ProfileEncoder writes a JSON array of
 * these): the instance id and the stored sub, name and organization type.
 */
@Serializable
data class ProfileRecord(
    val instanceId: String,
    val sub: String,
    val name: String,
    val type: String,
)
