package app.tallarex

import kotlinx.serialization.json.JsonElement

/**
 * The events of the common channel that are not results of a call: a connection that ended and a
 * caught failure. ZaltaLioDelegate sends them; ErrorReporter builds the failure events.
 */
sealed interface ReacterError : TypedEvent {

    sealed interface Connection : ReacterError {

        /** The peer ended the connection gracefully; JS gets the type alone. */
        data object Disconnected : Connection {
            override val type: String = "DISCONNECTED"
            override val payload: JsonElement? = null
        }
    }

    sealed interface Exceptions : ReacterError {

        /**
         * A caught failure: JS gets the error data of its CommunicationError, encoded once when the
         * event is built; the throwable stays on the native side. The type is named after this
         * event family.
         */
        data class Entry(val error: CommunicationError, val exception: Throwable) : Exceptions {
            override val type: String = "EXCEPTION"
            override val payload: JsonElement = ErrorJsonEncoder.instance.encode(error)
        }
    }
}
