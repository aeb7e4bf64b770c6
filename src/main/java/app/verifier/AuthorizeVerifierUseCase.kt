package app.verifier

import app.keys.KeyAlias
import app.user.UserId

/**
 * Authorizes a registered verifier instance with its registration key and gives the access token
 * that the later calls send. Implemented by VerifierAuthenticatorImpl.
 */
interface AuthorizeVerifierUseCase {
    suspend fun authorize(resultPayload: KeyAlias.ResultPayload): UserId
}
