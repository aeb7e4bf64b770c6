/*
 * Holds one connection's latest info and level in two state flows, tagged with an id.
 */
package app.verifier.connection

import app.connectivity.ConnectionInfo
import app.connectivity.ConnectionLevel
import app.connectivity.ConnectionState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.mapNotNull

class ConnectionStateHolder(
    val id: Int
) {
    private val _levelState = MutableStateFlow(ConnectionLevel.initial())
    private val _connectionState = MutableStateFlow<ConnectionInfo?>(null)

    /**
     * Returns the writable flow itself; whatever is set here drives connectionFlow and
     * isConnected, and a null value makes isConnected false while connectionFlow emits nothing.
     */
    val connectionStateFlow get() = _connectionState

    // Emite solo los estados no nulos de la conexión actual.
    val connectionFlow = _connectionState.mapNotNull { it?.state }
    val sharedFlow = _levelState.asStateFlow()

    fun isConnected() =
        _connectionState.value?.state == ConnectionState.STATE_CONNECTED

    fun setLevel(level: Int) {
        _levelState.value = level
    }
}
