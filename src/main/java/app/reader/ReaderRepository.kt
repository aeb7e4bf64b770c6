package app.reader

import app.data.DataRepository
import app.instanceid.InstanceIdRepository
import app.keys.KeyAlias

/**
 * The wallet reader is the citizen acting as a reader, so it is found by the citizen instance id.
 */
class ReaderRepository(
    private val instanceIdRepository: InstanceIdRepository,
) : DataRepository {
    override suspend fun findReader(): KeyAlias.InstanceStatusRequest? = instanceIdRepository.findCitizenId()

    // Same failure as the other wallet calls that need a registered instance.
    override suspend fun requireReader(): KeyAlias.InstanceStatusRequest =
        checkNotNull(findReader()) { "Wallet is not registered" }
}
