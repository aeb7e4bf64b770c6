package wallet

import app.instanceid.InstanceIdRepository
import app.keys.KeyAlias

/**
 * The registered wallet as the document sync sees it: its user id is the citizen instance id that
 * wallet registration stored, the same value WalletRegistrationModule.getInstanceId gives JS.
 */
class WalletRegistrationRepository(
    private val instanceIdRepository: InstanceIdRepository
) {
    /** Fails when the wallet is not registered, since the issuer can't serve an unknown user. */
    suspend fun getUserId(): KeyAlias.InstanceStatusRequest =
        checkNotNull(instanceIdRepository.findCitizenId()) { "Wallet is not registered" }
}
