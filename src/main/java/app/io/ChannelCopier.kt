/*
 * Copies a source read channel into a new channel filled by a writer coroutine, calling the
 * listener with the running byte count after each chunk. One pooled buffer serves the whole copy,
 * and the source's close cause is passed on to the output channel.
 */
package app.io

import app.pool.ByteBufferPools
import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.readAvailable
import io.ktor.utils.io.writer
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlin.coroutines.CoroutineContext

/**
 * Copies this channel into a new one, reporting the copied byte count and the
 * expected total (-1 when unknown) after every chunk.
 */
@OptIn(DelicateCoroutinesApi::class)
fun ByteReadChannel.copyWithProgress(
    context: CoroutineContext,
    contentLength: Long?,
    listener: suspend (Long, Long) -> Unit
): ByteReadChannel {
    val bufferPool = ByteBufferPools.pool

    return GlobalScope.writer(context, autoFlush = true) {
        val buffer = bufferPool.acquire()
        // A null length becomes -1, so the listener always gets a number, e.g. (512, -1).
        val total = contentLength ?: -1L
        var copiedTotal = 0L
        try {
            while (!this@copyWithProgress.isClosedForRead) {
                val count = this@copyWithProgress.readAvailable(buffer)
                channel.writeFully(buffer, 0, count)
                copiedTotal += count
                listener(copiedTotal, total)
            }
            val error = this@copyWithProgress.closedCause
            channel.close(error)
            // If the source closed cleanly before sending any bytes, the loop never reports, so
            // this makes one call, e.g. (0, -1).
            if (error == null && copiedTotal == 0L) {
                listener(copiedTotal, total)
            }
        } finally {
            // The buffer goes back to the pool even if a write or the listener throws.
            bufferPool.release(buffer)
        }
    }.channel
}
