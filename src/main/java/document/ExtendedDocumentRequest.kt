/*
 * Pairs a document request with a certificate owner name, with value equality over both fields.
 */
package document

import app.certificate2.CertificateOwnerName
import app.options.DocumentRequest

class ExtendedDocumentRequest(
	val documentRequest: DocumentRequest,
	val certifier: CertificateOwnerName
) {

	override fun equals(other: Any?): Boolean {
		if (this === other) {
			return true
		}
		if (other !is ExtendedDocumentRequest) {
			return false
		}
		if (documentRequest != other.documentRequest) {
			return false
		}
		if (certifier != other.certifier) {
			return false
		}

		return true
	}

	/**
	 * Combines the two hashes as a*31+b; for example, hashes 2 and 5 give 67.
	 */
	override fun hashCode(): Int = documentRequest.hashCode() * 31 + certifier.hashCode()

	override fun toString(): String {
		return "ExtendedDocumentRequest(documentRequest=$documentRequest, certifier=$certifier)"
	}
}
