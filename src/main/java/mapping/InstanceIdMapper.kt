package mapping

import citizen.profile.CitizenProfile
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/**
 * Turns the citizen profile into the JSON that WalletRegistrationModule.getProfile resolves with,
 * as app.profiles.ProfileEncoder does for the verifier's profiles.
 */
object InstanceIdMapper {
    fun map(profile: CitizenProfile): String =
        buildJsonObject {
            put("instanceId", profile.instanceId.value)
            put("givenName", profile.givenName)
            put("familyName", profile.familyName)
        }.toString()
}
