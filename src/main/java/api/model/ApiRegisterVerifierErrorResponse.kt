/*
 * Wraps one required error code read from the JSON key error, so a null or absent value fails
 * decoding.
 */
package api.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("cz.gov.sellalia.verifier.registration.api.model.ApiRegisterVerifierErrorResponse")
data class ApiRegisterVerifierErrorResponse(
    @SerialName("error")
    val errorCode: String
) {
    companion object
}
