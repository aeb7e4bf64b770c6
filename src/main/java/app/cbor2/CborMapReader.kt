package app.cbor2

import app.mdoc.ElementValue
import co.nstant.`in`.cbor.model.Array
import co.nstant.`in`.cbor.model.ByteString
import co.nstant.`in`.cbor.model.DataItem
import co.nstant.`in`.cbor.model.Map
import co.nstant.`in`.cbor.model.Number
import co.nstant.`in`.cbor.model.SimpleValue
import co.nstant.`in`.cbor.model.SimpleValueType
import co.nstant.`in`.cbor.model.UnicodeString
import co.nstant.`in`.cbor.model.UnsignedInteger
import cz.gov.sellalia.library.common.internal.core.cbor.CborCollection
import cz.gov.sellalia.library.common.internal.core.cbor.CborDecodingException
import java.time.Instant

/**
 * [MapReader] implementation backed by a cbor-java [Map].
 */
class CborMapReader(
    private val map: Map,
) : MapReader {

    /** Returns the number at [key] as [Int]; throws if the item is absent or not a number. */
    override fun getIntValue(key: String): Int =
        (map[UnicodeString(key)] as Number).value.toInt()

    /** Returns the number at CBOR key [index] as [Int]; throws if absent or not a number. */
    override fun getIntAt(index: Int): Int =
        (map[index.toCborInt()] as Number).value.toInt()

    /** Returns the unsigned integer at [key] as [Int], or null when the key is absent. */
    override fun getIntegerOrNull(key: String): Int? =
        map[UnicodeString(key)]?.decodeOptional { (it as UnsignedInteger).value.toInt() }

    /** Returns the byte string at [key], or null when the key is absent. */
    override fun getBytesOrNull(key: String): ByteArray? =
        map[UnicodeString(key)]?.decodeOptional { (it as ByteString).bytes }

    /** Returns the byte string at CBOR key [index]; throws if absent. */
    override fun getBytesAt(index: Int): ByteArray =
        (map[index.toCborInt()] as ByteString).bytes

    /** Returns the byte string at [key]; equivalent to [getBytesOrNull] but throws if absent. */
    override fun getBytes(key: String): ByteArray =
        (map[UnicodeString(key)] as ByteString).bytes

    /** Returns the boolean at CBOR key [index]; throws if the simple value is neither TRUE nor FALSE. */
    override fun getBoolAt(index: Int): Boolean =
        readBoolean(map[index.toCborInt()] as SimpleValue)

    /** Returns the boolean at [key]; equivalent to [getBoolAt] but keyed by string. */
    override fun getBool(key: String): Boolean =
        readBoolean(map[UnicodeString(key)] as SimpleValue)

    /** Returns the unsigned integer at [key] as [UInt]. */
    override fun getLength(key: String): Int =
        (map[UnicodeString(key)] as UnsignedInteger).value.intValueExact()

    /** Returns the item at [key] re-encoded and wrapped in a [CborCollection.CborMap]; throws if absent. */
    override fun getMap(key: String): CborCollection.CborMap =
        CborCollection.CborMap(encodeCbor(map[UnicodeString(key)]!!))

    /** Returns the item at [key] re-encoded and wrapped in a [CborCollection.CborArray]; throws if absent. */
    override fun getArray(key: String): CborCollection.CborArray =
        CborCollection.CborArray(encodeCbor(map[UnicodeString(key)]!!))

    /** Returns the item at [key] re-encoded and wrapped in a [CborCollection.CborArray], or null when the key is absent. */
    override fun getArrayItem(key: String): CborCollection.CborArray? =
        map[UnicodeString(key)]?.let { CborCollection.CborArray(encodeCbor(it)) }

    /** Wraps the contents of the byte string at [key] in a [CborCollection.CborMap], or returns null when the key is absent. */
    override fun getMapOrNull(key: String): CborCollection.CborMap? =
        getBytesOrNull(key)?.let { CborCollection.CborMap(it) }

    /** Returns the text string at [key]; throws if absent. */
    override fun getText(key: String): String =
        (map[UnicodeString(key)] as UnicodeString).string

    /** Returns the tstr at [key] decoded into [Instant] via `Instant.parse`. */
    override fun getInstant(key: String): Instant =
        Instant.parse(getText(key))

    /** Returns the tstr at [key] decoded into [Instant], or null when the key is absent. */
    override fun getInstantOrNull(key: String): Instant? =
        map[UnicodeString(key)]?.let { Instant.parse((it as UnicodeString).string) }

    /**
     * Returns the value at [key] as a typed [ElementValue]; returns [ElementValue.UnknownValue]
     * for absent keys and for types that are not handled (e.g. simple values other than TRUE/FALSE).
     */
    override fun getElementValue(key: String): ElementValue {
        val item = map[UnicodeString(key)]
        // An absent key gives null, which falls to the else branch and becomes UnknownValue rather
        // than throwing. The same happens for negative integers, which are not UnsignedInteger,
        // and for nested maps and arrays.
        return when (item) {
            is UnicodeString -> ElementValue.StringValue(item.string)
            is UnsignedInteger -> ElementValue.UIntValue(item.value.toLong().toUInt())
            is ByteString -> ElementValue.ByteArrayValue(item.bytes)
            is SimpleValue -> readSimpleValue(item)
            else -> ElementValue.UnknownValue
        }
    }

    /** Returns the byte string stored under the unsigned integer key [index]; throws if absent. */
    override fun getRawAt(index: Int): ByteArray =
        (map[UnsignedInteger(index.toLong())] as ByteString).bytes

    /** Calls [decode] with each key of this map, which must all be text strings. */
    override fun <T> readAllEntries(decode: (String) -> T): List<T> =
        map.keys
            .map { decode((it as UnicodeString).string) }

    /** Calls [decode] with a nested [MapReader] positioned at the sub-map stored at [key]. */
    override fun <T> readNamed(key: String, decode: (MapReader) -> T): T =
        decode(CborMapReader(map[UnicodeString(key)] as Map))

    /** Calls [decode] with a nested [MapReader], returning null when [key] is absent. */
    override fun <T> readValue(key: String, decode: (MapReader) -> T): T? =
        map[UnicodeString(key)]?.decodeOptional { decode(CborMapReader(it as Map)) }

    /** Calls [decode] with a [CborArray] reader over the array at [key]; throws if absent. */
    override fun <T> decodeArray(key: String, decode: (ArrayReader) -> T): T =
        decode(CborArray(map[UnicodeString(key)] as Array))

    /** Calls [decode] once per element of the CBOR array at [key]; each element must be a CBOR map. */
    override fun <T> readListOf(key: String, decode: (MapReader) -> T): List<T> =
        (map[UnicodeString(key)] as Array).dataItems
            .map { decode(CborMapReader(it as Map)) }

    /**
     * Calls [decode] once per text-string key of the sub-map at [key], passing a reader over
     * that sub-map together with the key.
     */
    override fun <T> mapArray(key: String, decode: (MapReader, String) -> T): List<T> {
        // An absent key gives null here, and the cast to Map then throws instead of returning an
        // empty list.
        val subMap = map[UnicodeString(key)] as Map
        // Each call receives a reader over the whole sub-map, not over the entry's value, so
        // decode must look up its value by the key it is given. Every key must be a text string,
        // or the cast throws before any entry is decoded.
        return subMap.keys.map { (it as UnicodeString).string }
            .map { decode(CborMapReader(subMap), it) }
    }

    /** Returns the text string at CBOR key [index]; throws if absent. */
    override fun getTextAt(index: Int): String =
        (map[index.toCborInt()] as UnicodeString).string

    /** Calls [decode] with a [CborArray] reader over the array at CBOR key [index]; throws if absent. */
    override fun <T> readIndexed(index: Int, decode: (ArrayReader) -> T): T =
        decode(CborArray(map[index.toCborInt()] as Array))

    /** Calls [decode] with each key of this map, which must all be unsigned integers. */
    override fun <T> readMapList(decode: (Int) -> T): List<T> =
        map.keys.map { decode((it as UnsignedInteger).value.intValueExact()) }

    /** Iterates the optional array at [key], calling [decode] per map element; returns null when the key is absent. */
    override fun <T> readListValue(key: String, decode: (MapReader) -> T): List<T>? {
        // Only the key's absence yields null. A present item that is not an array, or an element
        // that is not a map, fails the cast instead of being skipped.
        val item = map[UnicodeString(key)]
        return item?.decodeOptional {
            (item as Array).dataItems.map { element -> decode(CborMapReader(element as Map)) }
        }
    }

    /** Calls [decode] with a [CborArray] reader over the array at [key], or returns null when the key is absent. */
    override fun <T> readChecked(key: String, decode: (ArrayReader) -> T): T? {
        // The lookup key is a text string, so it never matches an integer key with the same
        // digits. Text "1" and integer 1 are different CBOR keys, which is why readEntry exists
        // separately.
        val r = decodeOptionalItem(UnicodeString(key), decode)
        return r
    }

    /** Calls [decode] with a [CborArray] reader over the array at CBOR key [index], or returns null when absent. */
    override fun <T> readEntry(index: Int, decode: (ArrayReader) -> T): T? {
        // The integer key goes through toCborInt, so it must be built the same way as the keys the
        // encoder wrote, or the lookup finds nothing and returns null.
        val r = decodeOptionalItem(index.toCborInt(), decode)
        return r
    }

    /** If [key] is present a [CborArray] reader over its array is passed to [decode]; returns null when the key is absent. */
    private fun <T> decodeOptionalItem(key: DataItem, decode: (ArrayReader) -> T): T? =
        map[key]?.decodeOptional { decode(CborArray(it as Array)) }

    // ---------- helpers ----------

    /** Interprets a [SimpleValue] as a boolean; throws for any value other than TRUE or FALSE. */
    private fun readBoolean(simple: SimpleValue): Boolean {
        val type = simple.simpleValueType
        // Null, undefined and other simple values are rejected rather than read as false, so a
        // missing flag cannot pass silently as false.
        return when (type) {
            SimpleValueType.TRUE -> true
            SimpleValueType.FALSE -> false
            else -> throw CborDecodingException("Expected boolean but was special value ${type.value}")
        }
    }

    /**
     * Maps a [SimpleValue] to an [ElementValue]: TRUE -> [ElementValue.BooleanValue](true),
     * FALSE -> [ElementValue.BooleanValue](false). All other simple values return
     * [ElementValue.UnknownValue].
     */
    private fun readSimpleValue(simple: SimpleValue): ElementValue =
        when (simple.simpleValueType) {
            // Unlike readBoolean, this never throws, so null or undefined simple values reach
            // callers as UnknownValue instead of failing the whole read.
            SimpleValueType.TRUE -> ElementValue.BooleanValue(true)
            SimpleValueType.FALSE -> ElementValue.BooleanValue(false)
            else -> ElementValue.UnknownValue
        }
}
