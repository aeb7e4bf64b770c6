package app.auth2

import app.remote.model.RemoteResult
import arrow.core.Either
import com.auth0.jwt.interfaces.DecodedJWT
import remoteflow.RemoteFlowResult

/**
 * Repository view of the remote flow; it has the same suspend signatures as the data source.
 * Kotlin, because its implementations are suspend functions.
 */
interface RemoteFlowRepository {
    suspend fun fetchFlow(flowId: String): Either<RemoteResult, DecodedJWT>
    suspend fun submitResponse(submission: RemoteFlowResult): Either<RemoteResult, Unit>
}
