/*
 * Validates the certificate chain carried in a document's issuer-auth unprotected headers against
 * the anchors loaded from the trusted list, and yields the certificate that the inherited
 * validate() returns. create gathers the chain and the anchors. fetchIssuerCertificate then runs
 * validate(), which calls back into onTrustAnchorUsed for the ISO checks and into toErrorResult
 * for basic failures. Both entry points rethrow cancellation unchanged and wrap every other
 * failure in IssuerAuthCertificateValidationException with the validation error code.
 */
package app.handover.session

import app.util.Clock
import arrow.core.raise.Raise
import arrow.core.raise.withError
import app.certificate2.ListValues
import arrow.core.NonEmptyList
import arrow.core.getOrElse
import cz.gov.sellalia.library.common.internal.iso.certificate.AbstractCertChainValidator
import cz.gov.sellalia.library.common.internal.iso.certificate.BasicCertValidationException
import cz.gov.sellalia.library.common.internal.iso.certificate.IsoCertValidationException
import cz.gov.sellalia.library.reader.transfer.retrieval.device.crypto.IssuerAuthCertificateValidationException
import errors.ExceptionMessages
import trustedlist.TrustedListRepository
import app.certificate.validation.CertValidationResult
import java.security.cert.TrustAnchor
import java.security.cert.X509Certificate
import java.util.concurrent.CancellationException

internal class IssuerAuthCertValidator private constructor(
    certificateChain: List<X509Certificate>,
    trustAnchors: NonEmptyList<X509Certificate>,
    dateProvider: Clock,
) : AbstractCertChainValidator<CertValidationResult>(certificateChain, trustAnchors, dateProvider) {

    /**
     * Runs the end-entity checks against the anchor the chain reached, requiring the extended key
     * usage identifier passed here. An ISO check error is raised as IsoFailure, so validate() ends
     * with a failed result.
     */
    override fun Raise<CertValidationResult>.onTrustAnchorUsed(usedTrustAnchor: TrustAnchor) {
        withError({ error: IsoCertValidationException -> CertValidationResult.IsoFailure(error) }) {
            checkEndEntityCertificate(usedTrustAnchor, expectedExtendedKeyUsageId = "1.0.18013.5.1.2")
        }
    }

    suspend fun fetchIssuerCertificate(): X509Certificate =
        try {
            // The chain must lead to an issuer anchor of the trusted list and pass the ISO checks
            // (onTrustAnchorUsed); a rejected chain is thrown as its validation error.
            validate().getOrElse { failure -> throw failure.error }
        } catch (e: CancellationException) {
            // Rethrown unchanged so that coroutine cancellation is not reported as a certificate
            // error by the catch below.
            throw e
        } catch (e: Throwable) {
            throw IssuerAuthCertificateValidationException(ErrorCodes.validationCode, e)
        }

    /**
     * Basic failures from the base validator are reported as BasicFailure, whose error
     * fetchIssuerCertificate then throws.
     */
    override fun toErrorResult(e: BasicCertValidationException): CertValidationResult = CertValidationResult.BasicFailure(e)

    companion object {
        suspend fun create(
            document: IssuerDataAuthDocument,
            trustListRepository: TrustedListRepository,
            dateProvider: Clock
        ): IssuerAuthCertValidator =
            try {
                val certificateChain = document.certChain
                // The issuers' (EAA issuer) anchors of the trusted list.
                val trustAnchors = trustListRepository.loadAllCertificates().anchors
                IssuerAuthCertValidator(certificateChain, trustAnchors, dateProvider)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                throw IssuerAuthCertificateValidationException(ErrorCodes.validationCode, e)
            }

        private val IssuerDataAuthDocument.certChain: List<X509Certificate> get() = ListValues.checkList(issuerSigned.issuerAuth.unprotectedHeaders.certificates) as List<X509Certificate>
    }
}
