/*
 * Models the JSON reply to a verifier authorization: an optional access token and an optional
 * user, who may carry a physical person and an organization. Every field is nullable with no
 * default, so an explicit JSON null decodes, but an absent key still fails unless the Json
 * configuration permits it.
 */
package api.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The class-level SerialName sets the descriptor and polymorphic type name, while the property
 * SerialNames map the snake_case JSON keys.
 */
@Serializable
@SerialName("cz.gov.sellalia.verifier.registration.api.model.ApiAuthorizeVerifierResponse")
data class ApiAuthorizeVerifierResponse(
    @SerialName("access_token")
    val accessToken: String?,

    @SerialName("user")
    val user: User?,
) {
    companion object

    /**
     * A user may carry a person, an organization, both or neither.
     */
    @Serializable
    @SerialName("cz.gov.sellalia.verifier.registration.api.model.ApiAuthorizeVerifierResponse.User")
    data class User(
        @SerialName("sub")
        val sub: String?,

        @SerialName("physical_person")
        val physicalPerson: PhysicalPerson?,

        @SerialName("organization")
        val organization: Organization?,
    ) {
        companion object
    }

    @Serializable
    @SerialName("cz.gov.sellalia.verifier.registration.api.model.ApiAuthorizeVerifierResponse.PhysicalPerson")
    data class PhysicalPerson(
        @SerialName("given_name")
        val givenName: String?,

        @SerialName("family_name")
        val familyName: String?,
    ) {
        companion object
    }

    @Serializable
    @SerialName("cz.gov.sellalia.verifier.registration.api.model.ApiAuthorizeVerifierResponse.Organization")
    data class Organization(
        @SerialName("name")
        val name: String?,

        @SerialName("type")
        val type: String?,
    ) {
        companion object
    }
}
