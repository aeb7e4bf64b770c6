/*
 * Sealed event type for document events; its one case, ResponseReceived, wraps a reader documents
 * response, is tagged "READ" and carries that response as JSON, with equality and hashing
 * following the wrapped response.
 */
package documentevents

import app.tallarex.TypedEvent
import app.json.ResponseJsonMapper
import kotlinx.serialization.json.JsonElement
import app.retrieval.ReaderDocumentsResponse

sealed interface DocumentEvent : TypedEvent {

    class ResponseReceived(
        val documentsResponse: ReaderDocumentsResponse
    ) : DocumentEvent {

        override val type: String = "READ"

        /**
         * The JSON is built once, when the event is constructed, not on each read of payload.
         */
        override val payload: JsonElement = ResponseJsonMapper.INSTANCE.toJson(documentsResponse)

        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other !is ResponseReceived) {
                return false
            }
            if (documentsResponse != other.documentsResponse) {
                return false
            }

            return true
        }

        override fun hashCode(): Int = documentsResponse.hashCode()

        override fun toString(): String {
            return "ResponseReceived(documentsResponse=$documentsResponse)"
        }

        companion object
    }
}
