package app.auth2

import app.remoteflow.RemoteFlowReaderRedirectUri
import app.functional.Either
import cz.gov.sellalia.library.common.internal.core.model.exception.SecurityException
import trustedlist.TrustedListRepository

class RedirectValidator(
    private val trustedListRepository: TrustedListRepository,
) : RemoteFlowSessionSource {

    override suspend fun startSession(redirectUri: String, sessionId: String): Either<Any, Unit> {
        trustedListRepository.getTrustedRedirectUris(sessionId).let {
            // The redirect URI must be among the URIs trusted for this session; otherwise a Left
            // holding a SecurityException is returned.
            if (!it.contains(RemoteFlowReaderRedirectUri(redirectUri))) {
                return Either.Left(SecurityException.InvalidRemoteFlowRedirectUri(sessionId, redirectUri, null))
            }

            return Either.Right(Unit)
        }
    }
}
