package values

/**
 * Holds raw bytes (keys, digests, COSE payloads, IVs) so the holders that wrap it get equality and
 * hashing by content instead of by array identity. Java builds it with `new ByteArrayWrapper(b)` and
 * reads `getBytes()`.
 */
class ByteArrayWrapper(val bytes: ByteArray) {

    override fun equals(other: Any?): Boolean =
        other is ByteArrayWrapper && bytes.contentEquals(other.bytes)

    override fun hashCode(): Int = bytes.contentHashCode()

    // Hex keeps logged keys and digests readable and comparable with other tools' output.
    @OptIn(ExperimentalStdlibApi::class)
    override fun toString(): String = "ByteArrayWrapper(bytes=${bytes.toHexString()})"
}
