package app.auth2

import app.remote.model.RemoteResult
import arrow.core.Either
import com.auth0.jwt.interfaces.DecodedJWT
import remoteflow.RemoteFlowResult

/**
 * The relying party over HTTP: the request object at the connection-string URL, the response form
 * at the redirect URI. Both calls are suspend functions.
 */
interface RemoteFlowRemoteDataSource {
    suspend fun fetchFlow(url: String): Either<RemoteResult, DecodedJWT>
    suspend fun submitResponse(submission: RemoteFlowResult): Either<RemoteResult, Unit>
}
