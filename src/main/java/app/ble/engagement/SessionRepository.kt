package app.ble.engagement

import app.events.Disconnection
import app.share.ShareResponse
import device.retrieval.DocumentRequests
import kotlinx.coroutines.flow.Flow

/**
 * Session operations of the holder's proximity transport. Kotlin interface because
 * QrEngagementHandler implements it with suspend functions. The names are the decompiled ones:
 * close() starts the engagement, disconnect() listens for the reader, connect() terminates.
 */
interface SessionRepository {

    fun observeState(): Flow<Disconnection>

    suspend fun connect()

    suspend fun disconnect()

    suspend fun sendRequest(): DocumentRequests

    suspend fun handleResponse(response: ShareResponse)

    suspend fun close(): String?
}
