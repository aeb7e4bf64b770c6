package app.ble.advertise

import app.events.Disconnection
import kotlinx.coroutines.flow.Flow

/**
 * Byte send and receive plus start and stop of one reader-side BLE session. Kotlin interface
 * because its implementation and callers use suspend functions. State comes from stateFlow.
 */
interface DeviceSessionHandler {

    suspend fun sendBytes(bytes: ByteArray)

    suspend fun receive(): ByteArray

    suspend fun start()

    suspend fun stop()

    val stateFlow: Flow<Disconnection>
}
