/*
 * Wraps an already encoded CBOR array or map as raw bytes and checks the major type of its first
 * byte when the object is built. `isEmpty` compares the whole buffer with the subtype's one-byte
 * empty header. `encoded` wraps the bytes in a CBOR byte string tagged as an embedded data item,
 * built once on first access and then reused.
 */
package cz.gov.sellalia.library.common.internal.core.cbor

import co.nstant.`in`.cbor.model.ByteString
import co.nstant.`in`.cbor.model.DataItem
import co.nstant.`in`.cbor.model.Tag
import app.cbor2.encodeCbor
import app.cbor.CborTag
import values.ByteArrayWrapper

sealed class CborCollection {

    protected abstract val header: ByteArray
    abstract val bytes: ByteArray
    /**
     * Lazy, so a collection that is never encoded never builds the tagged byte string.
     */
    private val encodedBytes by lazy { encodeBytes() }

    val encoded: ByteArray
        get() = encodedBytes

    /**
     * True only when the buffer is exactly the one-byte header, so any longer encoding counts as
     * not empty.
     */
    val isEmpty: Boolean
        get() = bytes.contentEquals(header)

    val isNotEmpty: Boolean
        get() = !isEmpty

    // The CBOR major type is held in the top three bits of the initial byte
    protected fun checkMajorType(expected: Int, createException: (ByteArray) -> Throwable) {
        // `toUByte` keeps the byte unsigned: 0xA2 gives 162 shr 5 = 5 (map), whereas the signed
        // value -94 would shift to -3. An empty buffer makes `first()` throw
        // `NoSuchElementException` instead.
        val headerMajorType = bytes.first().toUByte().toInt() shr 5
        if (headerMajorType != expected) {
            throw createException(bytes)
        }
    }

    data class CborArray(
        private val byteArrayWrapper: ByteArrayWrapper
    ) : CborCollection() {

        constructor(bytes: ByteArray) : this(ByteArrayWrapper(bytes))

        /**
         * This runs before `header` below is initialised, so the check may read only `bytes`.
         */
        init {
            // Major type 4: array
            checkMajorType(4, ::InvalidCborArrayException)
        }

        override val bytes: ByteArray
            get() = byteArrayWrapper.bytes

        override val header: ByteArray = "80".hexToByteArray()

        override fun toString(): String = "Array(byteArrayWrapper=$byteArrayWrapper)"

        companion object
    }

    data class CborMap(
        private val byteArrayWrapper: ByteArrayWrapper
    ) : CborCollection() {

        constructor(bytes: ByteArray) : this(ByteArrayWrapper(bytes))

        init {
            // Major type 5: map
            checkMajorType(5, ::InvalidCborMapException)
        }

        override val bytes: ByteArray
            get() = byteArrayWrapper.bytes

        override val header: ByteArray = "A0".hexToByteArray()

        override fun toString(): String = "Map(byteArrayWrapper=$byteArrayWrapper)"

        companion object
    }

    private fun encodeBytes(): ByteArray {
        val dataItem: DataItem = ByteString(bytes)
        dataItem.setTag(Tag(CborTag.CBOR_DATA_ITEM.tag))
        return encodeCbor(dataItem)
    }

    companion object
}
