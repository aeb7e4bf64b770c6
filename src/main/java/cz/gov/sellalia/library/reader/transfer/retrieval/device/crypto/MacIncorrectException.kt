/*
 * Mdoc authentication error whose message names the document type for which the received MAC did
 * not match.
 */
package cz.gov.sellalia.library.reader.transfer.retrieval.device.crypto

class MacIncorrectException(
    documentType: String
) : MdocAuthException() {
    override val message: String = "Received MAC is incorrect for document: $documentType"
}
