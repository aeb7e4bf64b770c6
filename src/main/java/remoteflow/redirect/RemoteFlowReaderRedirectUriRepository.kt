/*
 * Stores redirect URIs from trusted reader entries and looks them up by client ID, flattening each
 * reader into one row per URI and saving through the DAO's replace operation.
 */
package remoteflow.redirect

import app.remoteflow.RemoteFlowReaderClientId
import app.remoteflow.RemoteFlowReaderRedirectUri
import app.remoteflow.TrustedList
import remoteflowlocal.RemoteFlowReaderLocalDataSource

class RemoteFlowReaderRedirectUriRepository(
    private val remoteFlowReaderRedirectUriDao: RemoteFlowReaderRedirectUriDao
) : RemoteFlowReaderLocalDataSource {

    override suspend fun saveAll(entries: List<TrustedList.RemoteFlowReader>) {
        // Example: reader A with two URIs and reader B with none give two rows, both for A; B
        // leaves nothing, and all earlier rows are dropped.
        remoteFlowReaderRedirectUriDao.replaceAll(
            entries.flatMap { reader ->
                reader.redirectUris.map { uri ->
                    DbRemoteFlowReaderRedirectUri(
                        redirectUri = uri,
                        clientId = reader.clientId
                    )
                }
            }
        )
    }

    override suspend fun findByClientId(clientId: RemoteFlowReaderClientId): List<RemoteFlowReaderRedirectUri> =
        remoteFlowReaderRedirectUriDao.findByClientId(clientId).map { it.redirectUri }
}
