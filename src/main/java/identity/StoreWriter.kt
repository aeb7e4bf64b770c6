package identity

import app.auth.NiaToken
import app.instanceid.InstanceIdRepository
import app.keyops.KeyDataHandler
import app.keys.KeyRequest
import app.keys.KeyAlias
import app.keys.UserKeyRepository
import arrow.core.getOrElse
import domain.RegistrationRepository
import model.ProofOfOwnership

/**
 * Registers the wallet instance (WalletRegistrationModule.register), as VerifierRegistrar does for
 * a verifier: a new registration key pair proves possession to the backend, and the instance id it
 * returns is stored. The key is kept under that id, so a failed registration keeps no key.
 */
class StoreWriter(
    private val userKeyRepository: UserKeyRepository,
    private val instanceIdRepository: InstanceIdRepository,
    private val registrationRepository: RegistrationRepository,
    private val keyDataHandler: KeyDataHandler,
) {
    /**
     * [instanceId] is the id of an earlier registration of this citizen, which the backend
     * replaces; null registers a first instance.
     */
    suspend fun write(niaToken: NiaToken, instanceId: KeyAlias.InstanceStatusRequest?) {
        val earlier = instanceIdRepository.findCitizenId()
        val registered = userKeyRepository.useKeyPair { keyPair ->
            val registered = registrationRepository
                .register(ProofOfOwnership(niaToken.value, keyPair.value, instanceId))
                .getOrElse { throw it.toThrowable() }
            val alias = KeyAlias.InstanceStatusRequest(registered.value)
            // Saved inside useKeyPair, so the id is stored before the key is filed under it.
            instanceIdRepository.save(alias)
            alias
        }
        // The wallet keeps one instance: the one stored before is superseded, so its keys, folder
        // and id go (else the instance-id store would keep answering with the earlier id).
        if (earlier != null && earlier != registered) keyDataHandler.handle(KeyRequest.Instance(earlier))
    }
}
