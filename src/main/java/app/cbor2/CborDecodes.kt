/*
 * Decodes CBOR bytes into readers and builds CBOR maps. The root-decoding extensions parse the
 * bytes with CborDecoder, take the first item, cast it to an Array or Map and pass a reader over
 * it to the caller's lambda, run inside CborBlocks.decodeBlock. Smaller helpers turn CBOR null
 * into Kotlin null and an Int into a CBOR number.
 */
@file:JvmName("CborDecodes")

package app.cbor2

import app.cbor.CborBlocks
import co.nstant.`in`.cbor.CborDecoder
import co.nstant.`in`.cbor.model.Array
import co.nstant.`in`.cbor.model.DataItem
import co.nstant.`in`.cbor.model.Map
import co.nstant.`in`.cbor.model.NegativeInteger
import co.nstant.`in`.cbor.model.Number
import co.nstant.`in`.cbor.model.SimpleValue
import co.nstant.`in`.cbor.model.SimpleValueType
import co.nstant.`in`.cbor.model.UnsignedInteger
import cz.gov.sellalia.library.common.internal.core.cbor.CborCollection.CborArray as CborList
import cz.gov.sellalia.library.common.internal.core.cbor.CborCollection.CborMap

fun <T> DataItem.decodeOptional(decode: (DataItem) -> T): T? =
    decodeIfNotNull(decode)

// A CBOR null value decodes to null without calling the decoder.
private fun <T> DataItem.decodeIfNotNull(decode: (DataItem) -> T): T? =
    if (isCborNull()) null else decode(this)

private fun DataItem.isCborNull(): Boolean =
    this is SimpleValue && simpleValueType == SimpleValueType.NULL

fun Int.toCborInt(): Number = makeCborInt(this)
/**
 * The sign picks the CBOR type: 5 becomes UnsignedInteger(5) and -3 becomes NegativeInteger(-3),
 * while zero counts as unsigned.
 */
private fun makeCborInt(i: Int): Number = if (i >= 0) UnsignedInteger(i.toLong()) else NegativeInteger(i.toLong())

fun CborList.decodeArrayRoot(decode: (ArrayReader) -> Any?): Any? =
    CborBlocks.decodeBlock { decodeRootArray(decode) }

private fun CborList.decodeRootArray(decode: (ArrayReader) -> Any?): Any? {
    // Only the first decoded item is read, and a root of any other type fails this cast with a
    // ClassCastException.
    val rootArray = CborDecoder.decode(bytes)[0] as Array
    return decode(CborArray(rootArray))
}

fun CborMap.decodeMapRoot(decode: (CborMapReader) -> Any?): Any? =
    CborBlocks.decodeBlock { decodeRootMap(decode) }

private fun CborMap.decodeRootMap(decode: (CborMapReader) -> Any?): Any? {
    val rootMap = CborDecoder.decode(bytes)[0] as Map
    return decode(CborMapReader(rootMap))
}

// Kotlin callers (cose/X5ChainCodec, app/signing) name the map root read and the map build by
// these names; the Java codecs reach the same code through decodeMapRoot and CborHelpers.buildMap.
fun <T> CborMap.decodeCborMap(decode: MapReader.() -> T): T =
    decodeMapRoot { decode(it) } as T

/**
 * The writer comes untyped from CborHelpers.buildMap and is cast to MapWriter before the builder
 * lambda runs on it.
 */
fun encodeCborMap(build: MapWriter.() -> Unit): CborMap =
    CborHelpers.buildMap { writer: Any? -> build(writer as MapWriter) }
