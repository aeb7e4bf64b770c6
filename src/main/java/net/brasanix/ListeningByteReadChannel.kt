/*
 * Wraps an outgoing HTTP body so that it is read through one channel that reports progress to a
 * listener. Length, type, status and headers come straight from the wrapped content. The body is
 * turned into a ByteReadChannel only once, when the wrapper is built.
 */
package net.brasanix

import io.ktor.client.content.ProgressListener
import io.ktor.http.ContentType
import io.ktor.http.Headers
import io.ktor.http.HttpStatusCode
import io.ktor.http.content.OutgoingContent
import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.writer
import kotlinx.coroutines.GlobalScope
import kotlin.coroutines.CoroutineContext

class ListeningByteReadChannel(
    private val delegate: OutgoingContent,
    private val callContext: CoroutineContext,
    private val listener: ProgressListener
) : OutgoingContent.ReadChannelContent() {

    override val contentLength: Long? get() = delegate.contentLength
    override val contentType: ContentType? get() = delegate.contentType
    override val status: HttpStatusCode? get() = delegate.status
    override val headers: Headers get() = delegate.headers

    /**
     * For write-channel content, a writer coroutine is launched in GlobalScope under the call
     * context as soon as the wrapper is built.
     */
    private val channel: ByteReadChannel = when (delegate) {
        is OutgoingContent.ByteArrayContent -> ByteReadChannel(delegate.bytes())
        is OutgoingContent.NoContent -> ByteReadChannel.Empty
        is OutgoingContent.ReadChannelContent -> delegate.readFrom()
        is OutgoingContent.WriteChannelContent -> GlobalScope.writer(callContext, autoFlush = true) {
            delegate.writeTo(channel)
        }.channel
    }

    // wraps the body so that reading it reports progress to the listener
    override fun readFrom(): ByteReadChannel = gb.a_2.a(channel, callContext, contentLength, listener)
}
