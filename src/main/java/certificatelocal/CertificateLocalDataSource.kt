package certificatelocal

import app.remoteflow.TrustedList
import java.security.cert.X509Certificate

/**
 * Local store of the trusted-list certificates (implemented by app.certificates.CertificateStore
 * over the encrypted file store, one folder per certificate group).
 */
interface CertificateLocalDataSource {

    /** Replaces the stored EAA issuer, device-retrieval reader and remote-flow reader certificates. */
    suspend fun save(trustedList: TrustedList)

    /** Remote-flow reader certificates stored for one client id. */
    suspend fun loadByPrefix(prefix: String): List<X509Certificate>

    /** EAA issuer certificates. */
    suspend fun loadAll(): List<X509Certificate>

    /** Device-retrieval reader certificates. */
    suspend fun loadDefaults(): List<X509Certificate>
}
