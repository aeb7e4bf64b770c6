package mdoc.session

import app.mdoc.DocumentValidityInfo
import cz.gov.sellalia.library.common.internal.iso.transfer.retrieval.device.message.DeviceResponse

/**
 * One document of a device response after the reader verified it: the document as received, and
 * the validity that the issuer's MSO states for it.
 */
data class RetrievedDocument(
    val document: DeviceResponse.V10Response.Document,
    val metadata: DocumentValidityInfo,
)
