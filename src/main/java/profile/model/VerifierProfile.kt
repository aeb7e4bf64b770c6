package profile.model

import app.keys.KeyAlias

/**
 * The profile of a registered verifier organization, as the authorize call returns it and the
 * organization_profile table stores it (id = instance id, sub, name, type).
 */
data class VerifierProfile(
    val id: KeyAlias.ResultPayload,
    val sub: ProfileSubject,
    val name: String,
    val type: ProfileType,
)

/** The `sub` of the authorized user, as the server sends it (a plain class: Java reads it). */
data class ProfileSubject(val value: String)

/**
 * The organization type, kept as the server's text: the table stores [id] and reads it back
 * through [fromId], so any value the server sends survives the round trip.
 */
data class ProfileType(val id: String) {
    companion object {
        fun fromId(id: String): ProfileType = ProfileType(id)
    }
}
