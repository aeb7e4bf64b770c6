package app.protocol

import protocol.ProtocolRequest

/**
 * A step offers execute with a ProtocolRequest and finish. Kotlin implements it with suspend
 * functions (CommonConfigRepository), which a Java interface with Continuation params can't take.
 */
interface ProtocolStep {

	suspend fun execute(input: ProtocolRequest)

	suspend fun finish(): ProtocolRequest
}
