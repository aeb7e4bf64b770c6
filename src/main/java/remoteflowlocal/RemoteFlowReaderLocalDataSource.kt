package remoteflowlocal

import app.remoteflow.RemoteFlowReaderClientId
import app.remoteflow.RemoteFlowReaderRedirectUri
import app.remoteflow.TrustedList

/**
 * Local store of the remote-flow readers' redirect URIs (implemented by
 * remoteflow.redirect.RemoteFlowReaderRedirectUriRepository over CommonDatabase).
 */
interface RemoteFlowReaderLocalDataSource {

    /** Replaces every stored redirect URI with those of [entries]. */
    suspend fun saveAll(entries: List<TrustedList.RemoteFlowReader>)

    suspend fun findByClientId(clientId: RemoteFlowReaderClientId): List<RemoteFlowReaderRedirectUri>
}
