package app.remoteflow

import java.security.cert.X509Certificate

/**
 * Attention, relying on the [TrustedList] implementation, whenever the underlying [X509Certificate] implementations do not
 * implement the equals and hash code method
 * an instance of this class might be considered different even though the certificates are the same.
 */
data class TrustedList(
    val eaaIssuers: List<EaaIssuer>,
    val deviceRetrievalReaders: List<DeviceRetrievalReader>,
    val remoteFlowReaders: List<RemoteFlowReader>,
) {

    /**
     * Equality compares the certificate lists element by element and in order, so the same
     * certificates in another order are unequal.
     */
    data class DeviceRetrievalReader(val certificates: List<X509Certificate>)
    data class EaaIssuer(val certificates: List<X509Certificate>)
    /**
     * Readers are unequal when clientId or redirectUris differ.
     */
    data class RemoteFlowReader(
        val certificates: List<X509Certificate>,
        val clientId: RemoteFlowReaderClientId,
        val redirectUris: List<RemoteFlowReaderRedirectUri>,
    )
}
