package app.handover.session

import cz.gov.sellalia.library.common.internal.iso.transfer.retrieval.device.message.DeviceResponse
import deviceauth.EReaderKey
import deviceauth.KeyProvider
import deviceauth.SessionTranscriptCbor

/**
 * Handles documents of a device response. Was a Java interface with an explicit Continuation;
 * declared in Kotlin so MdocAuthenticator can implement it with a suspend fun.
 */
interface DeviceResponseHandler {
    /**
     * Handles a single document from the device response.
     *
     * @param document document from the device response
     */
    suspend fun handle(document: DeviceResponse.V10Response.Document)

    /**
     * Factory for creating [DeviceResponseHandler] instances.
     */
    interface DeviceResponseHandlerFactory {
        /**
         * The handler returned works with the given key provider and session transcript.
         */
        fun create(deviceKeys: KeyProvider<EReaderKey>, sessionTranscript: SessionTranscriptCbor): DeviceResponseHandler
    }
}
