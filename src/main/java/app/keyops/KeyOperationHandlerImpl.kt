package app.keyops

import app.keyops.model.KeyAlias
import app.repository.UserKeyRepository
import auth.remote.SessionGateway

internal class KeyOperationHandlerImpl(
    private val userCertificateRepository: SessionGateway,
    private val userKeyRepository: UserKeyRepository,
) : KeyOperationHandler {
    override suspend fun saveCertificateAndKey(alias: KeyAlias.InstanceStatusRequest) {
        // The session is opened first; if openSession throws, saveKey is never reached.
        userCertificateRepository.openSession(alias)
        userKeyRepository.saveKey(alias = alias)
    }
}
