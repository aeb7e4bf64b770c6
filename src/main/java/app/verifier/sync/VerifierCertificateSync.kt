package app.verifier.sync

import app.verifier.AuthorizeVerifierUseCase
import auth.remote.SessionGateway
import app.keys.KeyAlias.ResultPayload as KeyAlias
import app.keys.UserKeyRepository
import app.logging.Logger

// Authorizes the verifier, then hands the resulting certificate to the certificate
// repository within the scope of the user key.
class VerifierCertificateSync(
    private val authorizeVerifierUseCase: AuthorizeVerifierUseCase,
    private val userKeyRepository: UserKeyRepository,
    private val userCertificateRepository: SessionGateway,
) {
    suspend fun syncReaderCertificate(keyAlias: KeyAlias) {
        // Authorization runs before the user-key scope opens, so a failure here throws before the
        // user key is touched.
        val dto = authorizeVerifierUseCase.authorize(keyAlias)

        userKeyRepository.signWith(keyAlias) { userKey ->
            userCertificateRepository.sendWithSession(keyAlias, userKey, dto.value)
            // Logged only after sendUserCertificate returns without throwing.
            Logger.getInstance().log("Verifier reader cert synced")
        }
    }
}
