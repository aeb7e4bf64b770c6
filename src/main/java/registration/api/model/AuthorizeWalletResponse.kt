/*
 * Holds the wallet authorization reply decoded from the JSON keys access_token and user. Both
 * properties are nullable, so a JSON null is accepted for either.
 */
package registration.api.model

import kotlinx.serialization.Serializable
import kotlinx.serialization.SerialName

@Serializable
@SerialName("cz.gov.sellalia.citizen.registration.api.model.ApiAuthorizeWalletResponse")
internal data class AuthorizeWalletResponse(
    @SerialName("access_token") val accessToken: String?,
    @SerialName("user") val user: User?,
) {
    /**
     * The user part is rendered through User's own toString, nesting its output.
     */
    override fun toString(): String {
        return "ApiAuthorizeWalletResponse(accessToken=$accessToken, user=$user)"
    }

    /**
     * Name record read from given_name and family_name; each accepts null independently.
     */
    @Serializable
    @SerialName("cz.gov.sellalia.citizen.registration.api.model.ApiAuthorizeWalletResponse.User")
    data class User(
        @SerialName("given_name") val givenName: String?,
        @SerialName("family_name") val familyName: String?,
    ) {
        override fun toString(): String {
            return "User(givenName=$givenName, familyName=$familyName)"
        }
    }
}
