package app.document2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Body of the credential request: the document type asked for and the device-key proof. Field
 * names are snake_case like the other API models.
 */
@Serializable
@SerialName("cz.gov.sellalia.citizen.document.api.CredentialRequest")
data class CredentialRequest(
    @SerialName("credential_type") val credentialType: String,
    @SerialName("proof") val proof: Proof
) {
    @Serializable
    @SerialName("cz.gov.sellalia.citizen.document.api.CredentialRequest.Proof")
    data class Proof(@SerialName("jwt") val jwt: String)
}
