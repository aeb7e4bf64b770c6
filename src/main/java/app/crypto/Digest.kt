package app.crypto

import values.ByteArrayWrapper

/**
 * A digest value from the MSO's valueDigests; compared by content, as the digest recomputed over
 * an item's tag-24 bytes must equal it.
 */
data class Digest(private val wrapper: ByteArrayWrapper) {
    constructor(bytes: ByteArray) : this(ByteArrayWrapper(bytes))

    val bytes: ByteArray get() = wrapper.bytes
}
