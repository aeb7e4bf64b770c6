/*
 * Authenticates one document's issuer data in a fixed order. The chain is validated first, because
 * its certificate is needed both to verify the issuer signature and to check the MSO. The MSO is
 * then decoded and checked for item digests, for document type and against that certificate. The
 * first step that throws ends processing.
 */
package app.handover.session

import app.mdoc.MdocDecoder
import app.mdoc.MobileSecurityObject
import app.util.Clock
import trustedlist.TrustedListRepository
import java.security.cert.X509Certificate

internal class IssuerAuthValidator(
    private val trustedListRepository: TrustedListRepository,
    private val dateProvider: Clock,
) : DocumentStep {

    private fun IssuerDataAuthDocument.extractIssuerKey(): MobileSecurityObject =
        MdocDecoder.INSTANCE.decode(issuerSigned.issuerAuth.mobileSecurityObject.value)

    private suspend fun IssuerDataAuthDocument.validateIssuerChain(): X509Certificate =
        IssuerAuthCertValidator.create(
            this,
            trustedListRepository,
            dateProvider
        )
            .fetchIssuerCertificate()

    override suspend fun process(document: IssuerDataAuthDocument) = run {
        val issuerCertificate = document.validateIssuerChain()
        SignatureValidator(document, issuerCertificate).verifySignature()
        val mso = document.extractIssuerKey()
        ItemDigestValidator(document, mso).validate()
        DocTypeValidator(document, mso).validate()
        MsoValidator(mso, issuerCertificate).validateMso()
    }
}
