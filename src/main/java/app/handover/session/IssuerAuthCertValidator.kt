package app.handover.session

import app.util.Clock
import arrow.core.raise.Raise
import arrow.core.raise.withError
import certchain.leafCertificate
import certutil.checkList
import cz.gov.sellalia.library.common.internal.iso.certificate.AbstractCertChainValidator
import cz.gov.sellalia.library.common.internal.iso.certificate.BasicCertValidationException
import cz.gov.sellalia.library.common.internal.iso.certificate.IsoCertValidationException
import cz.gov.sellalia.library.reader.transfer.retrieval.device.crypto.IssuerAuthCertificateValidationException
import errors.ExceptionMessages
import trustedlist.TrustedListRepository
import validation.CertValidationResult
import java.security.cert.TrustAnchor
import java.security.cert.X509Certificate
import java.util.concurrent.CancellationException

internal class IssuerAuthCertValidator private constructor(
    certificateChain: List<X509Certificate>,
    trustAnchors: List<TrustAnchor>,
    dateProvider: Clock,
) : AbstractCertChainValidator(certificateChain, trustAnchors, dateProvider) {

    override fun Raise<CertValidationResult>.onTrustAnchorUsed(usedTrustAnchor: TrustAnchor) {
        withError({ error: IsoCertValidationException -> CertValidationResult.IsoFailure(error) }) {
            checkEndEntityCertificate(usedTrustAnchor, keyUsageOid = "1.0.18013.5.1.2")
        }
    }

    suspend fun fetchIssuerCertificate(): X509Certificate =
        try {
            certificateChain.leafCertificate()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            throw IssuerAuthCertificateValidationException(ExceptionMessages.messageOf(e), e)
        }

    override fun toErrorResult(e: BasicCertValidationException): CertValidationResult = CertValidationResult.BasicFailure(e)

    companion object {
        suspend fun create(
            document: IssuerDataAuthDocument,
            trustListRepository: TrustedListRepository,
            dateProvider: Clock
        ): IssuerAuthCertValidator =
            try {
                val certificateChain = document.certChain
                val trustAnchors = trustListRepository.loadTrustAnchors().anchors
                IssuerAuthCertValidator(certificateChain, trustAnchors, dateProvider)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                throw IssuerAuthCertificateValidationException(ExceptionMessages.messageOf(e), e)
            }

        private val IssuerDataAuthDocument.certChain: List<X509Certificate> get() = issuerSigned.issuerAuth.header.certificateChain.checkList()
    }
}
