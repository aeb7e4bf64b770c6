package app.session

import app.share.ShareResponse
import cz.gov.sellalia.library.common.internal.iso.transfer.retrieval.device.message.DeviceResponse

/**
 * Handles one shared item: builds its device-signed part. Kotlin, because TransferSession
 * implements it with a suspend function (the decompiled Java form took a Continuation).
 */
interface DocumentProcessor {
    suspend fun process(item: ShareResponse.ShareItem): DeviceResponse.V10Response.DeviceSigned
}
