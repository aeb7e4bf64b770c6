/*
 * Issuer-data authentication error raised when the docType in a device response differs from the
 * one in the MSO; it carries no cause.
 */
package cz.gov.sellalia.library.reader.transfer.retrieval.device.crypto

class DocTypeValidationException(
    errorCode: Int,
    private val expectedDocType: String,
    private val actualDocType: String,
) : IssuerDataAuthException(errorCode, null) {

    override val message: String =
        "Actual docType in device response does not match the expected one in the MSO. " +
                "Expected=$expectedDocType, actual=$actualDocType"
}
