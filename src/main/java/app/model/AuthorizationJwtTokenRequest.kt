package app.model

import app.keys.KeyAlias
import app.crypto.P256KeyPair

/**
 * AuthorizationJWTTokenRequest serves for requesting authentication JWT token
 * based on asymmetrical cryptography.
 */
data class AuthorizationJwtTokenRequest(
    val instanceId: KeyAlias,
    val keyPair: P256KeyPair,
)
