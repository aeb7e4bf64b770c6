package trustedlist

import app.remoteflow.TrustedList
import arrow.core.Either

/**
 * Where the trusted list comes from (the trusted-list API, app.trustedlist.TrustedListRepository).
 * A failure is returned as Left rather than thrown, so the caller decides when to throw.
 */
interface TrustedListSource {
    suspend fun fetchTrustedList(): Either<Any, TrustedList>
}
