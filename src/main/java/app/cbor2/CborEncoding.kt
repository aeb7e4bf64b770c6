@file:JvmName("CborEncoding")

package app.cbor2

import co.nstant.`in`.cbor.model.DataItem

// Readers re-encode nested items and CborCollection encodes its tag-24 form; all go through the
// builders' encoder, so nested maps keep the order in which they were read.
fun encodeCbor(item: DataItem): ByteArray = CborHelpers.encodeItem(item)
