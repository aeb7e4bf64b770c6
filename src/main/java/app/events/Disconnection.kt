package app.events

/**
 * How a transfer connection ended, as the BLE/transfer session reports it to the reader's flow:
 * Graceful when the other side ended it normally (the flow only tells JS "disconnected"), Failed
 * with the cause otherwise (the flow reports the error).
 */
sealed class Disconnection {
    data object Graceful : Disconnection()

    data class Failed(val cause: Throwable) : Disconnection()
}
