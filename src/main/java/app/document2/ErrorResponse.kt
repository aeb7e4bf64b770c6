package app.document2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A 400 body of the issuer; the JSON "error" value is the issuer's error code, kept as a raw
 * string so unknown codes still decode.
 */
@Serializable
@SerialName("cz.gov.sellalia.citizen.document.api.ErrorResponse")
data class ErrorResponse(@SerialName("error") val code: String)
