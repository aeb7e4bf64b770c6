package app.ble.ident

import java.io.ByteArrayOutputStream

/**
 * ISO 18013-5 message framing over one GATT characteristic in one direction. Each chunk starts
 * with one byte: 0x01 when more chunks of the same message follow, 0x00 on the last one. A chunk
 * holds at most [maxChunkSize] bytes (MTU - 3), header included.
 */
class MessageAdapter(private val maxChunkSize: Int) {
    private val pending = ByteArrayOutputStream()

    init {
        require(maxChunkSize > 1) { "Chunk size must leave room for data after the header" }
    }

    /** Splits one outgoing message into the chunks to write or notify, in order. */
    fun split(message: ByteArray): List<ByteArray> {
        val dataSize = maxChunkSize - 1
        // An empty message still goes out as one final chunk, so the peer sees a message end.
        if (message.isEmpty()) return listOf(byteArrayOf(LAST))
        return (message.indices step dataSize).map { start ->
            val end = minOf(start + dataSize, message.size)
            val header = if (end < message.size) MORE else LAST
            byteArrayOf(header) + message.copyOfRange(start, end)
        }
    }

    /**
     * Adds one received chunk. Returns the whole message once its last chunk has arrived, null
     * while more are expected.
     */
    @Throws(EmptyChunkException::class)
    fun join(chunk: ByteArray): ByteArray? {
        if (chunk.isEmpty()) throw EmptyChunkException()
        pending.write(chunk, 1, chunk.size - 1)
        if (chunk[0] == MORE) return null
        val message = pending.toByteArray()
        pending.reset()
        return message
    }

    companion object {
        private const val MORE: Byte = 0x01
        private const val LAST: Byte = 0x00

        /** Chunk size for a negotiated ATT MTU: the ATT header takes 3 bytes. */
        fun forMtu(mtu: Int): MessageAdapter = MessageAdapter(mtu - 3)
    }
}
