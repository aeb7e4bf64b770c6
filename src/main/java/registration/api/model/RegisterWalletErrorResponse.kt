/*
 * Decodes a registration error body whose error key becomes errorCode; it is non-null with no
 * default, so decoding fails when the key is absent.
 */
package registration.api.model

import kotlinx.serialization.Serializable
import kotlinx.serialization.SerialName

@Serializable
@SerialName("cz.gov.sellalia.citizen.registration.api.model.ApiRegisterWalletErrorResponse")
internal data class RegisterWalletErrorResponse(
    @SerialName("error") val errorCode: String
) {
    override fun toString(): String {
        return "ApiRegisterWalletErrorResponse(errorCode=$errorCode)"
    }
}
