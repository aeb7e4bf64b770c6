package lorlatro

import java.util.UUID

/** BLE mdoc central client mode of an engagement: the service UUID the reader serves. */
data class CentralClient(val uuid: UUID)
