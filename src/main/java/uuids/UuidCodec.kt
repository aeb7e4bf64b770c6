@file:JvmName("UuidCodec")

package uuids

import cz.gov.sellalia.library.common.internal.iso.util.InvalidUuidLength
import java.nio.ByteBuffer
import java.util.UUID

// Engagement UUIDs travel as 16-byte big-endian byte strings (ISO 18013-5 BLE options 10 and 11).

fun decodeUuid(bytes: ByteArray): UUID {
    if (bytes.size != 16) throw InvalidUuidLength(bytes.size)
    val buffer = ByteBuffer.wrap(bytes)
    return UUID(buffer.long, buffer.long)
}

fun encodeUuid(uuid: UUID): ByteArray =
    ByteBuffer.allocate(16).putLong(uuid.mostSignificantBits).putLong(uuid.leastSignificantBits).array()
