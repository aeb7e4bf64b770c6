package app.transfer

import app.events.Disconnection
import app.options.ServiceOptions
import app.retrieval.ReaderDocumentsResponse
import cz.gov.sellalia.library.common.internal.iso.transfer.retrieval.device.message.UnsupportedDeviceResponseStatus
import cz.gov.sellalia.library.common.internal.iso.transfer.retrieval.device.message.UnsupportedSessionDataStatus
import kotlinx.coroutines.flow.SharedFlow

/**
 * Suspending operations of one reader retrieval session. Kotlin interface because EngagementSession
 * implements it with suspend functions.
 */
interface RetrievalSession {

    /**
     * Declares failure when a device response or session data reports a status this side does not
     * support.
     */
    @Throws(UnsupportedDeviceResponseStatus::class, UnsupportedSessionDataStatus::class)
    suspend fun receiveDeviceResponse(): ReaderDocumentsResponse

    /** Ends the session (the decompiled name is kept). */
    suspend fun sendDeviceRequest()

    suspend fun sendSessionData(options: ServiceOptions)

    suspend fun sendTextMessage(text: String)

    val session: SharedFlow<Disconnection>
}
