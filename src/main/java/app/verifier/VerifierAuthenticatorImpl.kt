package app.verifier

import app.keys.KeyAlias.ResultPayload
import app.keys.UserKeyRepository
import app.logging.Logger
import app.user.UserId as AuthToken

/**
 * Implementace use casu pro autorizaci verifiera.
 *
 * Načte registrační klíč z [UserKeyRepository], předá jej do [VerifierRepository]
 * a zaloguje úspěch. Pokud klíč chybí, vyhodí [IllegalStateException].
 */
class VerifierAuthenticatorImpl(
    private val userKeyRepository: UserKeyRepository,
    private val registrationRepository: VerifierRepository,
) : AuthorizeVerifierUseCase {
    /**
     * Autorizuje verifiera pomocí registračního klíče a vrací autorizační token.
     */
    override suspend fun authorize(resultPayload: ResultPayload): AuthToken {
        // Throws IllegalStateException before any token request when no key pair is stored for
        // this payload.
        val keyPair = checkNotNull(userKeyRepository.getKeyPair(resultPayload)) { "Registration key pair missing" }
        val authToken = registrationRepository.requestAuthToken(resultPayload, keyPair.value)

        // Reached only when requestAuthToken returns normally. Its exceptions propagate without
        // this log line.
        Logger.instance().log("Verifier auth successful")

        return authToken
    }
}
