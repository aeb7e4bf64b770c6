package identity

import app.instanceid.InstanceIdRepository
import app.keyops.KeyDataHandler
import app.keys.KeyRequest
import arrow.core.getOrElse
import domain.RegistrationRepository

/**
 * Unregisters the wallet instance (WalletRegistrationModule.unregister) and then deletes what was
 * kept for it: its keys, its folder and the instance id (the profile row goes with the id).
 */
class SessionClearer(
    private val instanceIdRepository: InstanceIdRepository,
    private val registrationRepository: RegistrationRepository,
    private val keyDataHandler: KeyDataHandler,
) {
    /**
     * The local data is deleted only after the backend accepted the unregistration, so a failed
     * call leaves the instance usable. With no stored instance there is nothing to do.
     */
    suspend fun clear() {
        val instanceId = instanceIdRepository.findCitizenId() ?: return
        // The instance id identifies the instance to unregister, as the verifier's unregister sends it.
        registrationRepository.unregister(instanceId.value).getOrElse { throw it }
        keyDataHandler.handle(KeyRequest.Instance(instanceId))
    }
}
