package app.events

/**
 * Sink for the events a flow sends to JS (transfer events, error events); the bridge forwards each
 * one unchanged to the single JS event channel, which takes any payload.
 */
fun interface CloseHandler {
    fun handle(event: Any)
}
