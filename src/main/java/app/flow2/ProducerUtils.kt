/*
 * Sends a value without suspending, and only if that fails blocks the calling thread until the
 * channel accepts it.
 */
package app.flow2

import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.runBlocking

internal fun <E> SendChannel<E>.sendAll(value: E): ChannelResult<Unit> {
    if (trySend(value).isSuccess) {
        return ChannelResult.success(Unit)
    }
    return runBlocking {
        try {
            this@sendAll.send(value)
            ChannelResult.success(Unit)
        } catch (e: Throwable) {
            // Any exception from send becomes a closed result holding it.
            ChannelResult.closed(e)
        }
    }
}
