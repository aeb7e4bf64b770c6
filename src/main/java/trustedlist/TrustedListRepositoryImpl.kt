/*
 * Keeps a local copy of a remotely fetched trusted list and serves it back. refreshTrustedList
 * downloads the list while holding a shared mutex, then stores its certificates and its remote
 * flow reader entries. The load methods read only local storage. Certificate loads return
 * TrustAnchors, and reader lookups return redirect URIs for one client. Every load throws
 * MissingTrustedListItem when nothing matches, so an empty store makes loads fail.
 */
package trustedlist

import certificatelocal.CertificateLocalDataSource
import app.certificate2.TrustAnchors
import cz.gov.sellalia.library.common.internal.core.model.exception.GeneralException
import errorhandling.getOrThrow
import arrow.core.NonEmptyList
import arrow.core.toNonEmptyListOrNull
import app.remoteflow.RemoteFlowReaderClientId
import app.remoteflow.RemoteFlowReaderRedirectUri
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import remoteflowlocal.RemoteFlowReaderLocalDataSource
import java.security.cert.X509Certificate

// One lock for every repository instance: the stored list lives in shared files and one table.
private val trustedListMutex = Mutex()

class TrustedListRepositoryImpl(
    private val certificateLocalDataSource: CertificateLocalDataSource,
    private val remoteFlowReaderLocalDataSource: RemoteFlowReaderLocalDataSource,
    private val trustedListRemoteDataSource: TrustedListSource,
) : TrustedListRepository {

    override suspend fun refreshTrustedList() {
        // Shared lock so that concurrent refreshes do not interleave their writes
        trustedListMutex.withLock {
            // If getOrThrow throws, neither of the saves below runs.
            val serverTrustedList = trustedListRemoteDataSource.fetchTrustedList().getOrThrow()
            certificateLocalDataSource.save(serverTrustedList)
            remoteFlowReaderLocalDataSource.saveAll(serverTrustedList.remoteFlowReaders)
        }
    }

    override suspend fun loadTrustedList(partitionKey: String): NonEmptyList<RemoteFlowReaderRedirectUri> {
        // partitionKey is looked up as a remote flow reader client id.
        return remoteFlowReaderLocalDataSource.findByClientId(RemoteFlowReaderClientId(partitionKey))
            .toNonEmptyListOrNull()
            ?: throw GeneralException.MissingTrustedListItem()
    }

    override suspend fun loadCertificates(): TrustAnchors {
        return certificateLocalDataSource.loadDefaults()
            .toTrustAnchors()
    }

    override suspend fun loadAllCertificates(): TrustAnchors {
        return certificateLocalDataSource.loadAll()
            .toTrustAnchors()
    }

    override suspend fun loadCertificatesByCountry(countryCode: String): TrustAnchors {
        return certificateLocalDataSource.loadByPrefix(countryCode)
            .toTrustAnchors()
    }

    // Shared by the three certificate loads: because TrustAnchors takes a NonEmptyList, an empty
    // list throws instead.
    private fun List<X509Certificate>.toTrustAnchors(): TrustAnchors {
        return TrustAnchors(toNonEmptyListOrNull() ?: throw GeneralException.MissingTrustedListItem())
    }
}
