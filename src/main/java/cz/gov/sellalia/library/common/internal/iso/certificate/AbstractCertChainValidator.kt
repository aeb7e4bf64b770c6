package cz.gov.sellalia.library.common.internal.iso.certificate

import arrow.core.Either
import arrow.core.NonEmptyList
import arrow.core.raise.Raise
import arrow.core.raise.catch
import arrow.core.raise.either
import arrow.core.raise.ensure
import arrow.core.raise.withError
import arrow.core.toNonEmptyListOrNull
import java.security.cert.Certificate
import java.security.cert.CertPathValidator
import java.security.cert.CertificateFactory
import java.security.cert.PKIXCertPathChecker
import java.security.cert.PKIXCertPathValidatorResult
import java.security.cert.PKIXParameters
import java.security.cert.TrustAnchor
import java.security.cert.X509Certificate
import java.util.Date
import javax.security.auth.x500.X500Principal
import org.bouncycastle.asn1.ASN1ObjectIdentifier
import org.bouncycastle.asn1.x500.X500Name
import org.bouncycastle.asn1.x500.style.BCStyle
import org.bouncycastle.asn1.x509.Extension
import app.util.Clock

internal abstract class AbstractCertChainValidator<E>(
    protected val certificateChain: List<X509Certificate>,
    private val trustAnchors: NonEmptyList<X509Certificate>,
    private val dateProvider: Clock,
) {
    /**
     * Assigned as the first step of validate(). Every private check and checkEndEntityCertificate
     * read it, so calling them before validate() throws UninitializedPropertyAccessException.
     */
    private lateinit var endEntityCertificate: X509Certificate

    /**
     * The first certificate of the chain is the end entity. An empty chain raises
     * NoEndEntityCertException.
     */
    private fun findEndEntityCertificate(scope: Raise<BasicCertValidationException>): X509Certificate =
        with(scope) {
            (certificateChain.toNonEmptyListOrNull() ?: raise(NoEndEntityCertException())).first()
        }

    private fun findAttributeValue(principal: X500Principal, oid: ASN1ObjectIdentifier): String? {
        // Returns the first attribute with the given OID across all RDNs, or null if the subject
        // has none.
        val x500Name = X500Name.getInstance(principal.encoded)

        return x500Name.rdNs
            .flatMap { it.typesAndValues.toList() }
            .find { it.type == oid }
            ?.value?.toString()
    }

    private fun Raise<BasicCertValidationException>.checkTrustAnchorValidity(anchor: TrustAnchor) =
        catch({ anchor.trustedCert.checkValidity() }) { raise(TrustAnchorNotValidException(it)) }

    private fun Raise<CertPathValidationException>.findTrustAnchor(
        trustAnchors: NonEmptyList<X509Certificate>,
    ): TrustAnchor =
        catch({
            // Needs the BC provider. If it is missing, getInstance throws, and catch turns that
            // into CertPathValidationException.
            val certPath = with(CertificateFactory.getInstance("X.509", "BC")) {
                generateCertPath(certificateChain)
            }

            // Each anchor is created without name constraints.
            val params = PKIXParameters(trustAnchors.map { TrustAnchor(it, null) }.toSet())
                .apply {
                    // Chain validity is evaluated at the injected clock's time.
                    date = Date.from(dateProvider.now())
                    // No CRL or OCSP lookup is made, so revoked certificates are not detected
                    // here.
                    isRevocationEnabled = false
                    certPathCheckers = listOf(ExtensionIgnoringChecker())
                }

            val result = with(CertPathValidator.getInstance("PKIX", "BC")) {
                validate(certPath, params)
            }

            (result as PKIXCertPathValidatorResult).trustAnchor
        }) { raise(CertPathValidationException(it)) }

    private fun checkDigitalSignatureUsage(scope: Raise<BasicCertValidationException>) = with(scope) {
        // Index 0 of keyUsage is digitalSignature. A missing extension (null) or an empty array
        // fails the check.
        ensure(endEntityCertificate.keyUsage?.firstOrNull() ?: false) {
            NoDigitalSignaturePurposeException()
        }
    }

    private fun selectTrustAnchor(scope: Raise<E>): TrustAnchor =
        if (trustAnchors.contains(endEntityCertificate)) {
            TrustAnchor(endEntityCertificate, null)
        } else {
            scope.withError({ error: CertPathValidationException -> toErrorResult(error) }) {
                findTrustAnchor(trustAnchors)
            }
                .also { scope.onTrustAnchorUsed(it) }
        }

    private fun checkExtendedKeyUsage(scope: Raise<IsoCertValidationException>, expectedId: String) = with(scope) {
        // Only the first extended key usage OID is compared. Any later ones are ignored.
        val usage = endEntityCertificate.extendedKeyUsage?.firstOrNull()
        ensure(usage == expectedId) {
            IsoCertValidationException.ExtendedKeyUsage(usage)
        }
    }

    private fun checkCountryName(scope: Raise<IsoCertValidationException>, anchor: TrustAnchor) = with(scope) {
        val taCountry = findAttributeValue(anchor.trustedCert.subjectX500Principal, BCStyle.C)
        val dsCountry = findAttributeValue(endEntityCertificate.subjectX500Principal, BCStyle.C)
        // Passes when both subjects lack countryName, since null equals null.
        ensure(taCountry == dsCountry) {
            IsoCertValidationException.CountryName(taCountry, dsCountry)
        }
    }

    private fun checkStateOrProvince(scope: Raise<IsoCertValidationException>, anchor: TrustAnchor) = with(scope) {
        val taState = findAttributeValue(anchor.trustedCert.subjectX500Principal, BCStyle.ST)
        // Compared only when both subjects carry stateOrProvinceName. If either side lacks it, the
        // check passes.
        if(taState != null) {
            val dsState = findAttributeValue(endEntityCertificate.subjectX500Principal, BCStyle.ST)
            if(dsState != null) {
                ensure(taState == dsState) {
                    IsoCertValidationException.State(taState, dsState)
                }
            }
        }
    }

    /**
     * Runs [block], mapping a raised [BasicCertValidationException] through [toErrorResult].
     */
    private fun <A> Raise<E>.withBasicError(block: Raise<BasicCertValidationException>.() -> A): A =
        withError({ error: BasicCertValidationException -> toErrorResult(error) }, block)

    /**
     * Checks the extended key usage of the end-entity certificate and that its country and
     * state or province match those of [usedTrustAnchor].
     */
    protected fun Raise<IsoCertValidationException>.checkEndEntityCertificate(
        usedTrustAnchor: TrustAnchor,
        expectedExtendedKeyUsageId: String,
    ) {
        // Checks stop at the first failure, so only one error is raised.
        checkExtendedKeyUsage(this, expectedExtendedKeyUsageId)
        checkCountryName(this, usedTrustAnchor)
        checkStateOrProvince(this, usedTrustAnchor)
    }

    /**
     * Callback function allowing subclasses to get access to the trust anchor found by certificate path
     * validation so they can e.g. check its integrity.
     * No-op by default.
     *
     * Note that the [Raise] receiver must be used to raise any error.
     */
    protected open fun Raise<E>.onTrustAnchorUsed(usedTrustAnchor: TrustAnchor) {
        // do nothing by default
    }

    /**
     * Maps [error] to the error raised by [validate].
     */
    protected abstract fun toErrorResult(error: BasicCertValidationException): E

    /**
     * Validates the certificate chain. The first certificate of the chain is taken as the end-entity certificate
     * (an error is raised if the chain is empty).
     * The trust anchor is the end-entity certificate itself if it is among the trust anchors, otherwise it is
     * the one found by certificate path validation. Next, the validity of the trust anchor is checked and the
     * end-entity certificate must have the digital signature key usage. The end-entity certificate is returned
     * on the [Either.Right] side if no issue occurs.
     */
    fun validate(): Either<E, X509Certificate> = either {
        endEntityCertificate = withBasicError { findEndEntityCertificate(this) }
        // Must come after endEntityCertificate is assigned, because selection reads it.
        val trustAnchor = selectTrustAnchor(this)
        // Checks whichever anchor was selected, including the end entity itself when it is an
        // anchor.
        withBasicError { checkTrustAnchorValidity(trustAnchor) }
        withBasicError { checkDigitalSignatureUsage(this) }
        endEntityCertificate
    }
}

/**
 * Marks the extension as handled so that certificate path validation does not reject it
 * as an unresolved critical extension.
 */
private class ExtensionIgnoringChecker : PKIXCertPathChecker() {
    // The ISO 18013-5 DS certificate marks its extended key usage critical; PKIX doesn't know the
    // mdoc OID, and checkEndEntityCertificate checks it instead.
    private val extensionOid = Extension.extendedKeyUsage.id

    override fun check(cert: Certificate?, unresolvedCritExts: MutableCollection<String>?) {
        // Removing the OID stops PKIX rejecting the certificate for an unresolved critical
        // extension. A null collection is tolerated.
        unresolvedCritExts?.remove(extensionOid)
    }

    override fun getSupportedExtensions() = setOf(extensionOid)

    /**
     * The checker keeps no state, so there is nothing to reset, and either check direction works.
     */
    override fun init(forward: Boolean) = Unit

    override fun isForwardCheckingSupported() = true
}
