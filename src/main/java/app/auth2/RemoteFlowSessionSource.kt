package app.auth2

import app.remoteflow.RemoteFlowReaderClientId
import app.remoteflow.RemoteFlowReaderRedirectUri
import arrow.core.Either
import cz.gov.sellalia.library.common.internal.core.model.exception.SecurityException

/** Admits a remote-flow session only for a redirect URI that the client is trusted with. */
interface RemoteFlowSessionSource {
    suspend fun startSession(
        uri: RemoteFlowReaderRedirectUri,
        clientId: RemoteFlowReaderClientId,
    ): Either<SecurityException, Unit>
}
