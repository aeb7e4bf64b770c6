package identity

import app.instanceid.InstanceIdRepository
import app.model.InstanceState
import arrow.core.getOrElse
import domain.RegistrationRepository
import instance.Instance

/**
 * Asks the backend for the state of the stored wallet instance (WalletRegistrationModule.checkStatus).
 */
class SessionChecker(
    private val instanceIdRepository: InstanceIdRepository,
    private val registrationRepository: RegistrationRepository,
) {
    /** Without a stored instance there is nothing to ask about: the state is UNKNOWN. */
    suspend fun check(): SessionStatus {
        val instanceId = instanceIdRepository.findCitizenId() ?: return SessionStatus(InstanceState.UNKNOWN)
        val status = registrationRepository
            .getInstanceStatus(Instance.Id(instanceId.value))
            .getOrElse { throw it }
        return SessionStatus(status.state)
    }
}

data class SessionStatus(val state: InstanceState)
