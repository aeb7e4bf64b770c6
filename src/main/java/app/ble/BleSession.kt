package app.ble

import connection.Disconnection
import cz.gov.sellalia.library.common.internal.core.model.exception.BleException
import cz.gov.sellalia.library.common.internal.iso.transfer.retrieval.device.ble.UnexpectedBleDisconnectionException
import ident.IdentSink
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import logging.Logger
import state.StateValue

internal class BleSession {
    // Suspends until the client reports a disconnect, then aborts the setup
    private suspend fun observeConnection(client: yc.a_2) {
        client.s().first { state ->
            isDisconnectedState(state)
        }
        throw SetupFailedException()
    }

    private fun isDisconnectedState(state: Dc.k_2): Boolean =
        state == Dc.k_2.STATE_DISCONNECTED || state == Dc.k_2.STATE_DISCONNECTING

    private suspend fun pushState(sink: IdentSink, value: Ec.a_2) {
        sink.onValue(value.i())
    }

    private fun isEndState(value: Ec.a_2): Boolean =
        value.i().contentEquals(StateValue.END.value)

    private suspend fun connectSetup() {
        setConnection(connectBridge())
    }

    private suspend fun connectRetry() {
        // A fresh handler on each pass resets the retry count, so every disconnect during setup
        // starts a new series of attempts. Any exception other than SetupFailedException ends the
        // loop.
        while (true) {
            try {
                ConnectionRetryHandler().retryConnect { connectSetup() }
                return
            } catch (e: SetupFailedException) {
                Logger.get().info("Disconnected during BLE connection setup. Reconnecting to server...")
            }
        }
    }

    private suspend fun sendMessage(bytes: ByteArray) {
        Logger.get().debug("Sending message using BLE: ${Yb.f_2.w(bytes)}")
        val connection = requireConnectionBridge()
        // Each item the adapter yields for these bytes is sent in order over one connection, and a
        // failure skips the rest.
        connection.getClientMessageAdapter().c(bytes).forEach {
            sendBridge(it, connection)
        }
        Logger.get().info("BLE message sent")
    }

    private fun isDisconnectedCheck(info: Dc.l_2): Boolean =
        info.c().let { state ->
            state == Dc.k_2.STATE_DISCONNECTED || state == Dc.k_2.STATE_DISCONNECTING
        }

    private suspend fun disconnectWatcher(state: StateFlow<Dc.l_2?>) {
        // Null values are skipped, a disconnecting state already matches, and the matched info
        // supplies the reason for the failure.
        val stateInfo: Dc.l_2 = state
            .filterNotNull()
            .first { info ->
                isDisconnectedCheck(info)
            }
        Logger.get().info("BLE server disconnected unexpectedly, terminating ...")
        terminateBridge()
        getIncomingFlow().i(
            Disconnection.Failure(
                BleException.CounterpartDisconnected(
                    UnexpectedBleDisconnectionException(stateInfo.d())
                )
            )
        )
    }

    private suspend fun endState(states: Flow<Ec.a_2>) {
        collectStateBridge(states)
        Logger.get().info("Received End State value, terminating...")
        terminateBridge()
        getIncomingFlow().i(Disconnection.Normal)
    }

    private suspend fun closeConnection() {
        // The disconnect sits in finally, so it still runs when cancelling, writing the end value
        // or the 100 ms pause throws.
        try {
            Logger.get().info("Terminating connection in BLE client")
            getConnection()?.getConnectionScope()?.cancel()
            writeEndBridge()
            delay(100.milliseconds)
        } finally {
            disconnectBridge()
        }
    }
}
