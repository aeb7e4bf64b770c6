package trustedlist

import certificate.CertificateLocalDataSource
import certificate.CertificateWrapper
import app.certificate2.TrustAnchors
import cz.gov.sellalia.library.common.internal.core.model.exception.GeneralException
import errorhandling.getOrThrow
import app.functional.NonEmptyList
import functional.toNonEmptyOrNull
import kotlinx.coroutines.sync.withLock
import remoteflow.RemoteFlowReaderLocalDataSource
import java.security.PublicKey

class TrustedListRepositoryImpl(
    private val certificateLocalDataSource: CertificateLocalDataSource,
    private val remoteFlowReaderLocalDataSource: RemoteFlowReaderLocalDataSource,
    private val trustedListRemoteDataSource: TrustedListSource,
) : TrustedListRepository {

    override suspend fun refreshTrustedList() {
        // Shared lock so that concurrent refreshes do not interleave their writes
        trustedListMutex.withLock {
            // A failed fetch throws here, before either save, so the stored list and readers stay
            // unchanged and the lock is released.
            val serverTrustedList = trustedListRemoteDataSource.fetchTrustedList().getOrThrow()
            // Certificates are saved before readers; if saving the readers fails, the certificates
            // are already replaced.
            certificateLocalDataSource.saveTrustedList(serverTrustedList)
            remoteFlowReaderLocalDataSource.saveReaders(serverTrustedList.remoteFlowReaders)
        }
    }

    override suspend fun loadTrustedList(partitionKey: String): NonEmptyList<PublicKey> {
        // An empty reader list for partitionKey throws MissingTrustedListItem, so callers always
        // get at least one key.
        return remoteFlowReaderLocalDataSource.getReaders(partitionKey)
            .toNonEmptyOrNull()
            ?: throw GeneralException.MissingTrustedListItem()
    }

    override suspend fun loadCertificates(): TrustAnchors {
        return certificateLocalDataSource.getCertificates()
            .toTrustAnchors()
    }

    override suspend fun loadAllCertificates(): TrustAnchors {
        return certificateLocalDataSource.getAllCertificates()
            .toTrustAnchors()
    }

    override suspend fun loadCertificatesByCountry(countryCode: String): TrustAnchors {
        return certificateLocalDataSource.getCertificatesByCountry(countryCode)
            .toTrustAnchors()
    }

    private fun List<CertificateWrapper>.toTrustAnchors(): TrustAnchors {
        // No certificates throws MissingTrustedListItem, so TrustAnchors is never built empty.
        return TrustAnchors(toNonEmptyOrNull() ?: throw GeneralException.MissingTrustedListItem())
    }
}
