package app.verifier

import app.keys.KeyAlias.ResultPayload
import app.instanceid.InstanceIdRepository
import app.keys.UserKeyRepository
import app.verifier.sync.VerifierCertificateSync

/**
 * Provádí registraci verifiera a ukládá vrácený [ResultPayload].
 *
 * Registrace probíhá v rámci [UserKeyRepository.withKeyPair], poté se spustí vystavení certifikátu.
 */
class VerifierRegistrar(
    private val userKeyRepository: UserKeyRepository,
    private val instanceIdRepository: InstanceIdRepository,
    private val registrationRepository: VerifierRepository,
    private val issueVerifierReaderCertificateUseCase: VerifierCertificateSync,
) {
    /**
     * Spouští registrační tok verifiera s daným autorizačním tokenem.
     *
     * Úkoly:
     * 1. registruje verifiera přes [VerifierRepository],
     * 2. uloží vrácený [ResultPayload] do [InstanceIdRepository],
     * 3. spustí vystavení certifikátu přes [VerifierCertificateSync].
     *
     * @return registrovaný [ResultPayload].
     */
    suspend fun registerVerifier(authToken: String): ResultPayload {
        val resultPayload =
            userKeyRepository.useKeyPair { keyPair ->
                val registeredPayload =
                    registrationRepository.register(keyPair.value, authToken)
                // Saved inside withKeyPair right after register succeeds, so the payload is stored
                // before certificate issuance starts.
                instanceIdRepository.save(registeredPayload)
                registeredPayload
            } as ResultPayload
        // Runs outside the key pair block. If it throws, the saved payload stays stored and the
        // exception propagates.
        issueVerifierReaderCertificateUseCase.syncReaderCertificate(resultPayload)
        return resultPayload
    }
}
