/*
 * Holds one JWT string, which kotlinx.serialization writes and reads under the JSON key
 * authorization_request rather than jwtToken.
 */
package api.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("cz.gov.sellalia.verifier.registration.api.model.ApiAuthorizeVerifierRequest")
data class ApiAuthorizeVerifierRequest(
    @SerialName("authorization_request")
    val jwtToken: String
) {
    companion object
}
