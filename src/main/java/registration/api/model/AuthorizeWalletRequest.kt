/*
 * Holds the wallet authorization request body; kotlinx serialization writes jwtToken under the
 * JSON key authorization_request and niaToken under nia_token.
 */
package registration.api.model

import kotlinx.serialization.Serializable
import kotlinx.serialization.SerialName

@Serializable
@SerialName("cz.gov.sellalia.citizen.registration.api.model.ApiAuthorizeWalletRequest")
internal data class AuthorizeWalletRequest(
    @SerialName("authorization_request") val jwtToken: String,
    @SerialName("nia_token") val niaToken: String
) {
    /**
     * Prints both token values in full under the API-prefixed class name.
     */
    override fun toString(): String {
        return "ApiAuthorizeWalletRequest(jwtToken=$jwtToken, niaToken=$niaToken)"
    }
}
