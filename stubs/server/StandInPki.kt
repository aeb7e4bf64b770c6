/*
 * Stand-in for the certificate authorities behind the servers that the jobs call (the trusted list, the
 * document issuer, the reader-certificate issuers, a relying party). It is not the product's PKI: it makes
 * its own CAs at start, with the extended key usages and subject fields that the project's validators check.
 */
package standin.server

import org.bouncycastle.asn1.x500.X500Name
import org.bouncycastle.asn1.x509.BasicConstraints
import org.bouncycastle.asn1.x509.ExtendedKeyUsage
import org.bouncycastle.asn1.x509.Extension
import org.bouncycastle.asn1.x509.KeyPurposeId
import org.bouncycastle.asn1.x509.KeyUsage
import org.bouncycastle.asn1.ASN1ObjectIdentifier
import org.bouncycastle.cert.X509v3CertificateBuilder
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder
import java.math.BigInteger
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.PrivateKey
import java.security.PublicKey
import java.security.cert.X509Certificate
import java.security.spec.ECGenParameterSpec
import java.util.Date
import java.util.concurrent.atomic.AtomicLong

class StandInPki {
    class Signer(val keyPair: KeyPair, val certificate: X509Certificate)

    private val serial = AtomicLong(System.currentTimeMillis())

    /** The issuing authority of documents (IACA) and its document signer (mdoc DS, EKU 1.0.18013.5.1.2). */
    val issuerCa = selfSigned("CN=Stand-in IACA, O=Stand-in, C=CZ")
    val documentSigner = issue(issuerCa, newKeyPair(), "CN=Stand-in Document Signer, O=Stand-in, C=CZ", MDOC_DS)

    /** The CA of proximity readers; the reader certificates that the server issues chain to it (EKU 1.0.18013.5.1.6). */
    val readerCa = selfSigned("CN=Stand-in Reader CA, O=Stand-in, C=CZ")

    /** The CA and signing certificate of the relying party that the remote flow trusts. */
    val remoteFlowCa = selfSigned("CN=Stand-in Relying Party CA, O=Stand-in, C=CZ")
    val relyingParty = issue(remoteFlowCa, newKeyPair(), "CN=Stand-in Relying Party, O=Stand-in, C=CZ", MDOC_READER)

    /** An authority that no trusted list names, for requests that must be refused. */
    val untrustedCa = selfSigned("CN=Untrusted CA, O=Elsewhere, C=CZ")

    fun newKeyPair(): KeyPair =
        KeyPairGenerator.getInstance("EC").apply { initialize(ECGenParameterSpec("secp256r1")) }.generateKeyPair()

    fun issueReaderCertificate(publicKey: PublicKey, commonName: String): X509Certificate =
        issue(readerCa, KeyPair(publicKey, null), "CN=$commonName, O=Stand-in, C=CZ", MDOC_READER).certificate

    fun issue(ca: Signer, subjectKeys: KeyPair, subject: String, extendedKeyUsage: String): Signer {
        val builder = JcaX509v3CertificateBuilder(
            X500Name.getInstance(ca.certificate.subjectX500Principal.encoded), nextSerial(), NOT_BEFORE, NOT_AFTER,
            X500Name(subject), subjectKeys.public,
        )
            .addExtension(Extension.basicConstraints, true, BasicConstraints(false))
            .addExtension(Extension.keyUsage, true, KeyUsage(KeyUsage.digitalSignature))
            .addExtension(Extension.extendedKeyUsage, false, ExtendedKeyUsage(KeyPurposeId.getInstance(ASN1ObjectIdentifier(extendedKeyUsage))))
        return Signer(subjectKeys, sign(builder, ca.keyPair.private))
    }

    private fun selfSigned(subject: String): Signer {
        val keyPair = newKeyPair()
        val name = X500Name(subject)
        val builder = JcaX509v3CertificateBuilder(name, nextSerial(), NOT_BEFORE, NOT_AFTER, name, keyPair.public)
            .addExtension(Extension.basicConstraints, true, BasicConstraints(0))
            .addExtension(Extension.keyUsage, true, KeyUsage(KeyUsage.keyCertSign or KeyUsage.cRLSign or KeyUsage.digitalSignature))
        return Signer(keyPair, sign(builder, keyPair.private))
    }

    private fun sign(builder: X509v3CertificateBuilder, key: PrivateKey): X509Certificate =
        JcaX509CertificateConverter().getCertificate(builder.build(JcaContentSignerBuilder("SHA256withECDSA").build(key)))

    private fun nextSerial() = BigInteger.valueOf(serial.incrementAndGet())

    companion object {
        const val MDOC_DS = "1.0.18013.5.1.2"
        const val MDOC_READER = "1.0.18013.5.1.6"
        private val NOT_BEFORE = Date(System.currentTimeMillis() - 24L * 3600 * 1000)
        private val NOT_AFTER = Date(System.currentTimeMillis() + 365L * 24 * 3600 * 1000)
    }
}
