/*
 * Keeps the certificates of a trusted list in three storage folders, one for each group, and reads
 * them back as X509 certificates. A save turns each certificate into a file entry with a random
 * UUID name, then clears and rewrites the whole folder under that folder path's mutex. A load
 * parses every file in a folder, and the prefix lookup relies on remote-flow entries starting with
 * the client id and an underscore.
 */
package app.certificates

import app.certificate2.CertificateParser
import app.filestore.FileEntry
import app.filestore.FolderRef
import app.filestore.SecureStorage
import app.filestore.StorageRoot
import app.filestore.StorageRootType
import app.outcome.requireSuccess
import app.remoteflow.TrustedList
import certificatelocal.CertificateLocalDataSource as CertificateRepository
import kotlinx.coroutines.sync.withLock
import store.SharedStore
import java.security.cert.X509Certificate
import java.util.UUID

class CertificateStore(private val secureStorage: SecureStorage) : CertificateRepository {

    /**
     * Folders and locks live in the companion, so every CertificateStore instance shares them, and
     * saves from two instances to the same folder still run one after the other.
     */
    companion object {
        private val storageConfig = StorageRoot(StorageRootType.DEFAULT)
        private val userCertStore = EaaIssuerFolder(storageConfig)
        private val deviceCertStore = DeviceRetrievalReaderFolder(storageConfig)
        private val caCertStore = RemoteFlowReaderFolder(storageConfig)
        // One lock per folder path, so a save never interleaves with another save of the same folder.
        private val folderMutexes = SharedStore()
    }

    /**
     * The underscore keeps prefix "ab" from matching client "abc", because "ab_" is not a prefix
     * of "abc_…".
     */
    override suspend fun loadByPrefix(prefix: String): List<X509Certificate> =
        secureStorage.readAllFiles(caCertStore)
            .filter { it.name.startsWith(prefix.appendUnderscore()) }
            .toCertificates()

    override suspend fun loadAll(): List<X509Certificate> = secureStorage.readAllFiles(userCertStore)
        .toCertificates()

    override suspend fun loadDefaults(): List<X509Certificate> = secureStorage.readAllFiles(deviceCertStore)
        .toCertificates()

    /**
     * The three groups are stored one after another, and each store first clears its folder, so an
     * empty group leaves its folder empty.
     */
    override suspend fun save(trustedList: TrustedList) {
        storeBatch(trustedList.eaaIssuers)
        storeEntriesOf(trustedList.deviceRetrievalReaders)
        storeGrouped(trustedList.remoteFlowReaders)
    }

    private fun String.appendUnderscore() = "${this}_"

    private fun List<FileEntry>.toCertificates() =
        map { CertificateParser.parseCertificate(it.bytes).requireSuccess() as X509Certificate }

    /**
     * A fresh UUID is the default name, so two encodings of the same certificate still get
     * different names.
     */
    private fun X509Certificate.createEntry(name: String = UUID.randomUUID().toString()): FileEntry {
        val bytes = CertificateParser.encodeCertificate(this)
        return FileEntry(name, bytes)
    }

    private fun List<X509Certificate>.toNewEntries() = map { it.createEntry() }

    private suspend fun storeEntries(folder: FolderRef, certificate: List<X509Certificate>) =
        storeCertificates(folder, certificate.toNewEntries())

    private suspend fun storeEntriesOf(readers: List<TrustedList.DeviceRetrievalReader>) =
        storeEntries(deviceCertStore, readers.flatMap { it.certificates })

    private suspend fun storeBatch(eaaIssuers: List<TrustedList.EaaIssuer>) =
        storeEntries(userCertStore, eaaIssuers.flatMap { it.certificates })

    // Entry names are "<clientId>_<uuid>" so they can be looked up by client id.
    private suspend fun storeGrouped(readers: List<TrustedList.RemoteFlowReader>) {
        val entries = readers.flatMap {
            it.certificates.map { cert ->
                cert.createEntry("${it.clientId.id.appendUnderscore()}${UUID.randomUUID()}")
            }
        }
        storeCertificates(caCertStore, entries)
    }

    // Replaces the folder's whole content while holding the folder's lock.
    private suspend fun storeCertificates(folder: FolderRef, entries: List<FileEntry>) {
        folderMutexes.mutexFor(folder.path).withLock {
            secureStorage.clearFolder(folder)
            secureStorage.writeAll(entries, folder)
        }
    }

}
