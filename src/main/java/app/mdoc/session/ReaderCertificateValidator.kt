/*
 * Validates the reader certificate chain in a belraRo document against trust anchors from the
 * trusted list, building on AbstractCertChainValidator. build collects the chain and loads the
 * anchors; extractCertificate runs validate() and returns the certificate on success. Basic and
 * ISO end-entity failures both map to CertValidationResult, and every error except cancellation is
 * rethrown as BelraRoCertificateValidationException.
 */
package app.mdoc.session

import app.certificate.validation.CertValidationResult
import app.certificate2.ListValues
import errors.ExceptionMessages
import arrow.core.NonEmptyList
import arrow.core.getOrElse
import arrow.core.toNonEmptyListOrNull
import app.util.Clock
import arrow.core.raise.Raise
import arrow.core.raise.withError
import cz.gov.sellalia.citizen.mdoc.flow.iso.transfer.retrieval.device.crypto.BelraRoCertificateValidationException
import cz.gov.sellalia.library.common.internal.iso.certificate.AbstractCertChainValidator
import cz.gov.sellalia.library.common.internal.iso.certificate.BasicCertValidationException
import cz.gov.sellalia.library.common.internal.iso.certificate.IsoCertValidationException
import trustedlist.TrustedListRepository
import java.security.cert.TrustAnchor
import java.security.cert.X509Certificate
import java.util.concurrent.CancellationException

/**
 * Private, so instances come only from build, which ensures the anchor list is not empty.
 */
internal class ReaderCertificateValidator private constructor(
	certificateChain: List<X509Certificate>,
	trustAnchors: NonEmptyList<X509Certificate>,
	dateProvider: Clock,
) : AbstractCertChainValidator<CertValidationResult>(certificateChain, trustAnchors, dateProvider) {

	/**
	 * Runs once a trust anchor has been used for the chain, and adds an end-entity check that
	 * requires the given extended key usage identifier.
	 */
	override fun Raise<CertValidationResult>.onTrustAnchorUsed(usedTrustAnchor: TrustAnchor) {
		// ISO check failures are raised as IsoFailure
		withError({ error: IsoCertValidationException -> CertValidationResult.IsoFailure(error) }) {
			checkEndEntityCertificate(
				usedTrustAnchor = usedTrustAnchor,
				expectedExtendedKeyUsageId = "1.0.18013.5.1.6"
			)
		}
	}

	/**
	 * Basic chain failures become BasicFailure, so callers handle one result type.
	 */
	override fun toErrorResult(e: BasicCertValidationException): CertValidationResult {
		return CertValidationResult.BasicFailure(e)
	}

	suspend fun extractCertificate(): X509Certificate {
		return try {
			val certificateValidationResult = validate()
			// A rejected chain is thrown as its validation exception, then wrapped below.
			certificateValidationResult.getOrElse { failure -> throw failure.error }
		} catch (error: CancellationException) {
			// Cancellation is rethrown unchanged so it is not reported as a validation error; it
			// must be caught before Throwable, which would otherwise catch it.
			throw error
		} catch (error: Throwable) {
			// Wraps both rejected chains and unexpected errors, keeping the original as cause.
			throw BelraRoCertificateValidationException(
				message = ExceptionMessages.messageOf(error),
				cause = error
			)
		}
	}

	companion object {

		private fun collectCertificates(document: NonNullBelraRoDocument): List<X509Certificate> {
			// The certificates come from belraRo, which the non-null document has already
			// confirmed is present.
			val certificates = ListValues.checkList(document.belraRo.certificates) as List<X509Certificate>
			return certificates
		}

		suspend fun build(
			document: NonNullBelraRoDocument,
			dateProvider: Clock,
			trustedListRepository: TrustedListRepository,
		): ReaderCertificateValidator {
			return try {
				val certificateChain = collectCertificates(document)
				// The device-retrieval reader CAs of the trusted list; with none, no reader is trusted.
				@Suppress("UNCHECKED_CAST")
				val trustAnchors = (trustedListRepository.loadCertificates().unbox_impl() as List<X509Certificate>)
					.toNonEmptyListOrNull() ?: throw IllegalStateException("No trusted device-retrieval reader certificates")
				ReaderCertificateValidator(certificateChain, trustAnchors, dateProvider)
			} catch (error: CancellationException) {
				throw error
			} catch (error: Throwable) {
				// An empty anchor list ends up here too, reported with the same exception type as
				// chain failures.
				throw BelraRoCertificateValidationException(
					message = ExceptionMessages.messageOf(error),
					cause = error
				)
			}
		}
	}
}
