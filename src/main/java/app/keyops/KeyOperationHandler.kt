package app.keyops

import app.keys.KeyAlias

/**
 * Removes the citizen's wallet-reader certificate and its auth key (KeyOperationHandlerImpl).
 * Was a Java interface with an explicit Continuation parameter; declared in Kotlin so a suspend
 * fun can implement it.
 */
interface KeyOperationHandler {
    suspend fun handle(instanceStatusRequest: KeyAlias.InstanceStatusRequest)
}
