/*
 * Turns a BelraRoDocument into the common name of the certificate that signed it. process rejects
 * documents without belraRo, gets the signing certificate by validating the document's chain
 * against the trusted list, checks the signature against the session transcript, and only then
 * reads the name. ProviderFactory holds the session-independent dependencies and creates one
 * provider per transcript.
 */
package app.mdoc.session

import app.certificate2.CertificateOwnerName
import app.certificate2.X509CommonNames
import app.util.Clock
import cz.gov.sellalia.citizen.mdoc.flow.iso.transfer.retrieval.device.crypto.BelraRoMissingException
import deviceauth.SessionTranscriptCbor
import trustedlist.TrustedListRepository
import java.security.cert.X509Certificate

class DefaultBelraRoProvider(
	private val sessionTranscript: SessionTranscriptCbor,
	private val trustedListRepository: TrustedListRepository,
	private val dateProvider: Clock,
) : DocumentProcessor {

	/**
	 * A missing belraRo fails here with BelraRoMissingException, so the conversion only ever
	 * sees documents with belraRo set.
	 */
	private fun selectSession(document: BelraRoDocument): NonNullBelraRoDocument {
		if (document.belraRo == null) {
			throw BelraRoMissingException()
		}
		return DocumentConverter.toNonNullDocument(document)
	}

	/**
	 * Any chain or trusted-list failure leaves as BelraRoCertificateValidationException, from
	 * build or from extractCertificate.
	 */
	private suspend fun resolveSigningCertificate(document: NonNullBelraRoDocument): X509Certificate {
		val validator = ReaderCertificateValidator.build(
			document = document,
			dateProvider = dateProvider,
			trustedListRepository = trustedListRepository
		)
		val certificate = validator.extractCertificate()
		return certificate
	}

	override suspend fun process(document: BelraRoDocument): CertificateOwnerName {
		val nonNullDocument = selectSession(document)
		val certificate = resolveSigningCertificate(nonNullDocument)
		// Must come after extraction because it needs the validated certificate; the owner name is
		// returned only if this call completes.
		BelraRoValidator(
			sessionTranscript,
			nonNullDocument,
			certificate
		).validateSignature()
		return CertificateOwnerName.of(X509CommonNames.commonNameOf(certificate))
	}

	class ProviderFactory(
		private val trustedListRepository: TrustedListRepository,
		private val dateProvider: Clock,
	) : DocumentProcessor.DocumentProcessorFactory {

		/**
		 * Each call yields a fresh provider bound to the given transcript, while the repository
		 * and clock are shared by all of them.
		 */
		override fun create(sessionTranscript: SessionTranscriptCbor): DocumentProcessor {
			return DefaultBelraRoProvider(
				sessionTranscript = sessionTranscript,
				trustedListRepository = trustedListRepository,
				dateProvider = dateProvider
			)
		}
	}
}
