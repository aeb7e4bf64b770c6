package app.keyops

import app.keys.KeyRequest

/**
 * Deletes what is stored locally for the instance a request names: its keys, its folder and its
 * instance id (KeyDataHandlerImpl). Was a Java interface with an explicit Continuation parameter;
 * declared in Kotlin so a suspend fun can implement it.
 */
interface KeyDataHandler {
    suspend fun handle(keyRequest: KeyRequest)
}
