/*
 * Serializable response body returning the issued certificate as one string.
 */
package app.auth.certificate

import kotlinx.serialization.Serializable

@Serializable
data class ApiIssueCertificateResponse(
	val certificate: String
)
