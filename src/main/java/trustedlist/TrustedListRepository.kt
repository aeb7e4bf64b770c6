package trustedlist

import app.certificate2.TrustAnchors
import app.remoteflow.RemoteFlowReaderRedirectUri
import arrow.core.NonEmptyList

/**
 * The stored trusted list: refreshed from the server (CommonModule.syncTrustedList) and read by the
 * certificate validators. Implemented by TrustedListRepositoryImpl.
 */
interface TrustedListRepository {

    suspend fun refreshTrustedList()

    /** Redirect URIs allowed for the remote-flow reader with this client id. */
    suspend fun loadTrustedList(partitionKey: String): NonEmptyList<RemoteFlowReaderRedirectUri>

    /** Device-retrieval reader CAs. */
    suspend fun loadCertificates(): TrustAnchors

    /** EAA issuer CAs. */
    suspend fun loadAllCertificates(): TrustAnchors

    /** Remote-flow reader CAs of one client id. */
    suspend fun loadCertificatesByCountry(countryCode: String): TrustAnchors
}
