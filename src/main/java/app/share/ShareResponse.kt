package app.share

import app.device.request.DocumentError
import app.mdoc.DocumentType
import app.mdoc.IssuerSigned
import cz.gov.sellalia.library.common.internal.iso.transfer.retrieval.device.message.NamespacesErrors

/**
 * What the holder agreed to share, before device signing: per document the issuer-signed data
 * narrowed to the allowed elements, plus the errors reported for what it can't return. Each item is
 * device-signed separately and the whole becomes the DeviceResponse.
 */
data class ShareResponse(
    val items: List<ShareItem>,
    val documentErrors: List<DocumentError>,
) {
    data class ShareItem(
        val documentType: DocumentType,
        val issuerSigned: IssuerSigned,
        val errorNamespaces: List<NamespacesErrors.Namespace>,
    )
}
