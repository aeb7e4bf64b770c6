/*
 * Opens a session for an instance status alias, then authenticates that same alias with the user
 * key repository.
 */
package app.keyops

import app.keys.KeyAlias
import app.keys.UserKeyRepository
import auth.remote.SessionGateway

internal class KeyOperationHandlerImpl(
    private val userCertificateRepository: SessionGateway,
    private val userKeyRepository: UserKeyRepository,
) : KeyOperationHandler {
    override suspend fun handle(alias: KeyAlias.InstanceStatusRequest) {
        // This runs first, and if it throws, authentication is skipped.
        userCertificateRepository.openSession(alias)
        userKeyRepository.authenticate(alias = alias)
    }
}
