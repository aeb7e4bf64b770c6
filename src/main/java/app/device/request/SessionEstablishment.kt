/*
 * Converts the reader's session-establishment message between its CBOR map and the
 * SessionEstablishment model. Decoding reads the "eReaderKey" and "data" entries, and encoding
 * writes the same two keys back.
 */
package app.device.request

import app.cbor2.CborHelpers
import app.cbor2.encodeCbor
import app.crypto.ApduCommand
import app.device.request.CborItems.bytes
import app.device.request.CborItems.required
import app.device.request.CborItems.untagged
import co.nstant.`in`.cbor.model.ByteString
import co.nstant.`in`.cbor.model.UnicodeString
import cose.CoseKeyCbor
import cz.gov.sellalia.library.common.internal.core.cbor.CborCollection
import deviceauth.EReaderKey
import co.nstant.`in`.cbor.model.Map as CborMapItem

/**
 * The reader's first message: its ephemeral key and the encrypted DeviceRequest.
 */
data class SessionEstablishment(
    val eReaderKey: EReaderKey,
    val deviceRequest: ApduCommand,
)

object SessionEstablishmentCodec {
    /**
     * Key names shared by both directions, so the reader and the writer of the map stay in step.
     */
    private const val E_READER_KEY = "eReaderKey"
    private const val DATA = "data"

    fun decodeSessionEstablishment(cbor: SessionEstablishmentCbor): SessionEstablishment {
        val map = CborItems.map(cbor.cbor.bytes)
        // EReaderKeyBytes = #6.24(bstr .cbor COSE_Key)
        val keyBytes = map.required(E_READER_KEY).untagged()
        // The data bytes go into ApduCommand as they are; nothing here decrypts them.
        return SessionEstablishment(
            eReaderKey = EReaderKey(CoseKeyCbor(CborCollection.CborMap(keyBytes))),
            deviceRequest = ApduCommand(map.required(DATA).bytes()),
        )
    }

    fun encodeSessionEstablishment(establishment: SessionEstablishment): SessionEstablishmentCbor {
        val map = CborMapItem()
        // The key's stored bytes are turned back into a CBOR item, so the map holds it as a nested
        // item rather than as an opaque byte string.
        map.put(UnicodeString(E_READER_KEY), CborHelpers.decodeTagged(establishment.eReaderKey.data.value))
        map.put(UnicodeString(DATA), ByteString(establishment.deviceRequest.bytes))
        // The finished map is serialized to bytes and wrapped as the message's CBOR form.
        return SessionEstablishmentCbor(CborCollection.CborMap(encodeCbor(map)))
    }
}
