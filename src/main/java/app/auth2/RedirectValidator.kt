/*
 * Checks a redirect URI against the trusted list loaded for the client id. It returns Right(Unit)
 * when the URI is listed and Left with InvalidRemoteFlowRedirectUri otherwise.
 */
package app.auth2

import app.remoteflow.RemoteFlowReaderClientId
import app.remoteflow.RemoteFlowReaderRedirectUri
import arrow.core.Either
import cz.gov.sellalia.library.common.internal.core.model.exception.SecurityException
import trustedlist.TrustedListRepository

class RedirectValidator(
    private val trustedListRepository: TrustedListRepository,
) : RemoteFlowSessionSource {

    override suspend fun startSession(
        uri: RemoteFlowReaderRedirectUri,
        clientId: RemoteFlowReaderClientId,
    ): Either<SecurityException, Unit> {
        // The list is loaded again on every startSession call, because nothing is cached here.
        trustedListRepository.loadTrustedList(clientId.id).let {
            if (!it.contains(uri)) {
                return Either.Left(SecurityException.InvalidRemoteFlowRedirectUri(clientId.id, uri.value))
            }

            return Either.Right(Unit)
        }
    }
}
