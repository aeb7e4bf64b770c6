package app.ble

import java.util.UUID

/**
 * GATT characteristics of the ISO 18013-5 mdoc central client mode service (the reader is the
 * peripheral server, the holder the central client). Both sides use these so they meet.
 */
object MdocGattUuids {
    val STATE: UUID = UUID.fromString("00000005-a123-48ce-896b-4c76973373e6")
    val CLIENT_TO_SERVER: UUID = UUID.fromString("00000006-a123-48ce-896b-4c76973373e6")
    val SERVER_TO_CLIENT: UUID = UUID.fromString("00000007-a123-48ce-896b-4c76973373e6")
    val IDENT: UUID = UUID.fromString("00000008-a123-48ce-896b-4c76973373e6")
}
