/*
 * Defines the events of a transfer, each pairing a fixed type string with a JSON payload that is
 * built once when the event is created, by encoding the request or digesting the security images.
 */
package app.transfer.state

import D7.DeviceRetrievalRequestMapper
import app.imagehash.ImageDigests
import app.imagehash.RemoteFlowRequestMapper
import app.tallarex.TypedEvent
import app.securityimage.ImageList
import device.retrieval.DocumentRequests as DeviceRetrievalRequest
import kotlinx.serialization.json.JsonElement
import remoteflow.RemoteFlowRequest

sealed interface TransferEvent : TypedEvent {
    data class DeviceRetrievalRequestReceived(val request: DeviceRetrievalRequest) : TransferEvent {
        override val type: String = "DEVICE_REQUEST_CHECK"
        /**
         * Encoding runs in the constructor, so a mapper failure surfaces when the event is
         * constructed.
         */
        override val payload: JsonElement = DeviceRetrievalRequestMapper.encodeRequest(request)

        companion object
    }

    data class RemoteFlowRequestReceived(val request: RemoteFlowRequest) : TransferEvent {
        override val type: String = "AUTHORIZATION_REQUEST_CHECK"
        override val payload: JsonElement = RemoteFlowRequestMapper.encodeRequest(request)

        companion object
    }

    data class SecurityImages(val securityImages: ImageList) : TransferEvent {
        override val type: String = "SECURITY_IMAGES"
        override val payload: JsonElement = ImageDigests.INSTANCE.digestOf(securityImages)
    }

    /**
     * Marks the end of the transfer and is the only event with no payload.
     */
    data object Finish : TransferEvent {
        override val type: String = "FINISH"
        override val payload: JsonElement? = null
    }
}
