package app.ble.advertise

import app.events.Disconnection
import java.util.UUID
import kotlinx.coroutines.flow.Flow
import mdoc.session.SessionRetriever

/**
 * Built from Params. Only deviceRetrievalParams reaches SessionRetriever; serviceUuid stays in
 * Params. A SessionCipherException from the parent constructor propagates, so no session is
 * returned on failure.
 */
abstract class BleServerRetrieval(
    params: Params,
    dependencies: SessionRetriever.Dependencies,
) : SessionRetriever(params.deviceRetrievalParams, dependencies) {

    /** Disconnection events of the BLE connection. */
    abstract val stateFlow: Flow<Disconnection>

    abstract suspend fun stop()

    // DataRetrieval's engagement event flow is the connection's state.
    override val lorlaTro: Flow<Disconnection> get() = stateFlow

    // Ending the device data retrieval stops the BLE server.
    override suspend fun retrieveDeviceData() = stop()

    fun interface Factory {
        /** Can fail with SessionCipherException before any session is returned. */
        suspend fun create(params: Params): BleServerRetrieval
    }

    /** Value type whose equality covers both fields. */
    data class Params(
        val deviceRetrievalParams: SessionRetriever.Params,
        val serviceUuid: UUID,
    )
}
