/*
 * Converts a ShareResponse into a V10Response with an OK status, building one Document per share
 * item. The caller supplies f, which produces each item's DeviceSigned part. buildResult hands f
 * to mapItems, which calls it once per item, in item order.
 */
package device.retrieval

import cz.gov.sellalia.library.common.internal.iso.transfer.retrieval.device.message.DeviceResponse.V10Response
import cz.gov.sellalia.library.common.internal.iso.transfer.retrieval.device.message.DeviceResponse.V10Response.DeviceSigned
import cz.gov.sellalia.library.common.internal.iso.transfer.retrieval.device.message.DeviceResponse.V10Response.Document
import cz.gov.sellalia.library.common.internal.iso.transfer.retrieval.device.message.NamespacesErrors
import app.share.ShareResponse

object ShareItemsMapper {

    private suspend fun mapItems(
        items: List<ShareResponse.ShareItem>,
        f: suspend (ShareResponse.ShareItem) -> DeviceSigned
    ): List<Document> = items.map { item ->
        val deviceSigned = f.invoke(
            item
        )
        val namespacesErrors = item.errorNamespaces
        Document(
            documentType = item.documentType,
            issuerSigned = item.issuerSigned,
            deviceSigned = deviceSigned,
            errors = if (namespacesErrors.isEmpty()) null else NamespacesErrors(
                namespacesErrors
            )
        )
    }

    suspend fun buildResult(
        response: ShareResponse,
        f: suspend (ShareResponse.ShareItem) -> DeviceSigned
    ): V10Response {
        val items = mapItems(response.items, f)
        val okStatus = V10Response.Status.OkStatus(
            documents = items,
            documentErrors = response.documentErrors
        )
        return V10Response(okStatus)
    }


}
