package app.cbor2

import co.nstant.`in`.cbor.model.Array
import co.nstant.`in`.cbor.model.ByteString
import co.nstant.`in`.cbor.model.DataItem
import co.nstant.`in`.cbor.model.Map
import co.nstant.`in`.cbor.model.Number
import co.nstant.`in`.cbor.model.UnicodeString
import cz.gov.sellalia.library.common.internal.core.cbor.CborCollection.CborMap

// Cbor arrays
class CborArray(array: Array) : ArrayReader {
    private val items = array.dataItems

    /**
     * The item must be a map; any other type throws a cast error.
     */
    override fun <T> itemAt(i: Int, decode: (MapReader) -> T): T {
        return decode(CborMapReader(items[i] as Map))
    }

    /**
     * Every item must itself be an array, or iteration fails with a cast error.
     */
    override fun forEachItem(decode: (ArrayReader) -> Unit) {
        items.forEach { decode(CborArray(it as Array)) }
    }

    /**
     * Gives null for an index past the end or a CBOR null item.
     */
    override fun rawBytesAt(i: Int): ByteArray? {
        return items.getOrNull(i)?.decodeOptional { it.toByteArray() } as ByteArray?
    }

    override fun bytesAt(i: Int): ByteArray = (items[i] as ByteString).bytes
    override fun textAt(i: Int): String = (items[i] as UnicodeString).string
    /**
     * Integers outside Int range keep only their low 32 bits.
     */
    override fun intAt(i: Int): Int = (items[i] as Number).value.toInt()

    // The decoder gets the index of each item and reads it through this reader.
    override fun <T> readList(decode: (Int) -> T): List<T> = items.indices.map { decode(it) }

    // The item is a byte string holding an encoded map.
    override fun mapAt(i: Int): CborMap = CborMap(bytesAt(i))

    // The item is a nested map, encoded again into bytes.
    override fun getMap(i: Int): CborMap = CborMap(encodeCbor(items[i] as Map))

    private fun DataItem.toByteArray(): ByteArray = (this as ByteString).bytes
}
