/*
 * Keeps one X.509 certificate per key alias in secure storage under a single fixed entry name.
 * authenticateWithCertificate encodes and writes the certificate, register reads and parses it
 * back, and authenticate deletes it. Each call wraps the alias in a new KeyAliasHolder for the
 * storage wrapper.
 */
package app.belraro

import app.certificate2.CertificateParser
import app.filestore.FileEntry
import app.filestore.SecureStorage
import auth.remote.CertAuthClient
import app.keys.KeyAlias
import app.keys.KeyAliasHolder
import java.security.cert.X509Certificate

class BelraRoCertStore(
    secureStorage: SecureStorage,
) : CertAuthClient {
    companion object {
        private const val READER_AUTH_CERT_ID = "reader_auth_cert"
    }

    private val store = SecureStorageWrapper(
        secureStorage,
    )

    override suspend fun authenticateWithCertificate(alias: KeyAlias, certificate: X509Certificate) {
        val bytes = CertificateParser.encodeCertificate(
            cert = certificate,
        )
        val entry = FileEntry(
            name = READER_AUTH_CERT_ID,
            bytes = bytes,
        )
        store.writeFile(
            entry,
            KeyAliasHolder(alias = alias),
        )
    }

    override suspend fun authenticate(alias: KeyAlias) {
        store.deleteFile(
            READER_AUTH_CERT_ID,
            KeyAliasHolder(alias = alias),
        )
    }

    override suspend fun register(alias: KeyAlias): X509Certificate? {
        val bytes = store.readFile(
            READER_AUTH_CERT_ID,
            KeyAliasHolder(alias = alias),
        )?.bytes

        // Returns null both when nothing is stored for the alias and when the stored bytes fail to
        // parse, because getOrNull drops the CertDeserializationException.
        val rawCert = bytes?.let {
            CertificateParser.parseCertificate(
                certBytes = bytes,
            )
        }?.getOrNull()
        return rawCert
    }
}
