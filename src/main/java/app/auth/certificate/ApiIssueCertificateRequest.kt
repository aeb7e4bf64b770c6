/*
 * Serializable request body carrying a single JWT string for certificate issuance.
 */
package app.auth.certificate

import kotlinx.serialization.Serializable

@Serializable
data class ApiIssueCertificateRequest(
	// JWT token
	val jwt: String
)
