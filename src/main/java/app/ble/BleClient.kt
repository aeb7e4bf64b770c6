package app.ble

import app.events.Disconnection
import kotlinx.coroutines.flow.Flow

/**
 * The holder's BLE client as BleSetupTask drives it. Kotlin interface because BleSession
 * implements it with suspend functions.
 */
interface BleClient {

    fun getClient(): Flow<Disconnection>

    suspend fun writeBytes(bytes: ByteArray)

    /** Suspends until the first whole message from the reader has arrived and returns it. */
    suspend fun connect(): ByteArray

    /** Finds the reader, connects, and writes START to the State characteristic. */
    suspend fun readState()

    suspend fun disconnect()
}
