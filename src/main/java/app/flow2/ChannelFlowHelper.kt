/*
 * Launches a producer coroutine that owns a new channel and returns that coroutine as the
 * receiving end, and lets a producer block suspend until its channel closes before running
 * cleanup. channelFlowHelper merges the caller's scope with the extra context, attaches the
 * optional completion handler, then starts the block.
 */
package app.flow2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.newCoroutineContext
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.resume

internal suspend fun ProducerScope<*>.awaitCloseAndRun(callback: () -> Unit) {
    // Only the producer's own job may wait here, so a call from a child coroutine fails at once.
    check(kotlin.coroutines.coroutineContext[Job] === this) { "awaitClose() can only be invoked from the producer context" }
    try {
        suspendCancellableCoroutine<Unit> { cont ->
            invokeOnClose {
                cont.resume(Unit)
            }
        }
    } finally {
        // Runs both on a normal close and when the wait is cancelled.
        callback()
    }
}

internal fun <T> channelFlowHelper(
    scope: CoroutineScope,

    context: CoroutineContext = EmptyCoroutineContext,
    capacity: Int = 0,
    overflow: BufferOverflow = BufferOverflow.SUSPEND,

    start: CoroutineStart = CoroutineStart.DEFAULT,

    onClose: ((Throwable?) -> Unit)? = null,
    block: suspend ProducerScope<T>.() -> Unit
): ReceiveChannel<T> {
    val channel = Channel<T>(capacity, overflow)
    val ktxScope = scope.newCoroutineContext(context)
    val coroutine = ProducerCoroutine(ktxScope, channel)
    // Registered before start, so a block that finishes at once still reports its cause.
    if (onClose != null) coroutine.invokeOnCompletion(onClose)
    coroutine.start(start, coroutine, block)
    return coroutine
}
