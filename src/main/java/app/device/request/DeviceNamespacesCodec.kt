/*
 * Converts one document's device-signed namespaces between the DeviceNamespaces model and the
 * DeviceNamespacesCbor bytes, as a two-level CBOR map from namespace to element id to value.
 * Encoding walks the model's lists and serialises with encodeCbor. Decoding parses with
 * CborItems.map and rebuilds the lists from the map keys. Values pass through a small type switch
 * each way.
 */
package app.device.request

import app.cbor2.encodeCbor
import app.device.request.CborItems.text
import app.mdoc.DataElementId
import app.mdoc.ElementValue
import app.mdoc.NamespaceValue
import co.nstant.`in`.cbor.model.ByteString
import co.nstant.`in`.cbor.model.DataItem
import co.nstant.`in`.cbor.model.SimpleValue
import co.nstant.`in`.cbor.model.UnicodeString
import co.nstant.`in`.cbor.model.UnsignedInteger
import cz.gov.sellalia.library.common.internal.core.cbor.CborCollection
import co.nstant.`in`.cbor.model.Map as CborMapItem

/** The device-signed namespaces of one document, decoded. */
data class DeviceNamespaces(val deviceNamespaces: List<DeviceNamespace>)

object DeviceNamespacesCodec {

    /**
     * Each namespace becomes a text key whose value is its own inner map of element id to encoded
     * value; a namespace with no items is still written, with an empty inner map.
     */
    fun encodeDeviceNamespaces(namespaces: DeviceNamespaces): DeviceNamespacesCbor {
        val map = CborMapItem()
        namespaces.deviceNamespaces.forEach { ns ->
            val items = CborMapItem()
            ns.deviceSignedItems.forEach { item ->
                items.put(UnicodeString(item.elementId.value), encodeValue(item.elementValue))
            }
            map.put(UnicodeString(ns.value.value), items)
        }
        return DeviceNamespacesCbor(CborCollection.CborMap(encodeCbor(map)))
    }

    fun decodeDeviceNamespaces(cbor: DeviceNamespacesCbor): DeviceNamespaces {
        val map = CborItems.map(cbor.value.bytes)
        // A namespace whose value is not a map decodes with no items rather than failing, but any
        // namespace or element key that is not a text string throws IllegalArgumentException from
        // text().
        return DeviceNamespaces(
            map.keys.map { ns ->
                val items = map.get(ns) as? CborMapItem ?: CborMapItem()
                DeviceNamespace(
                    NamespaceValue.of(ns.text()),
                    items.keys.map { id -> DeviceSignedItem(DataElementId.of(id.text()), decodeValue(items.get(id))) }
                )
            }
        )
    }

    private fun encodeValue(value: ElementValue): DataItem = when (value) {
        is ElementValue.StringValue -> UnicodeString(value.value)
        is ElementValue.UIntValue -> UnsignedInteger(value.value.toLong())
        is ElementValue.BooleanValue -> if (value.value) SimpleValue.TRUE else SimpleValue.FALSE
        is ElementValue.ByteArrayValue -> ByteString(value.bytes)
        // The original value is not kept for unknown types, so nothing better than null can be sent.
        ElementValue.UnknownValue -> SimpleValue.NULL
    }

    /**
     * Only text, unsigned integers, byte strings and the two boolean simple values are recognised;
     * negative integers, CBOR null, arrays and maps all decode as UnknownValue, so a null written
     * by encodeValue reads back as UnknownValue.
     */
    private fun decodeValue(item: DataItem?): ElementValue = when (item) {
        is UnicodeString -> ElementValue.StringValue(item.string)
        is UnsignedInteger -> ElementValue.UIntValue(item.value.toLong().toUInt())
        is ByteString -> ElementValue.ByteArrayValue(item.bytes)
        SimpleValue.TRUE -> ElementValue.BooleanValue(true)
        SimpleValue.FALSE -> ElementValue.BooleanValue(false)
        else -> ElementValue.UnknownValue
    }
}
