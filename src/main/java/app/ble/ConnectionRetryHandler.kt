/*
 * Repeats a suspending connection attempt while it fails with UnknownConnectionFailureException,
 * pausing 800 ms between tries and giving up with MaxRetryConnectionAttemptsReached after five
 * retries. Any other exception leaves at once. The companion's check turns a disconnected state
 * with an unknown status into that retryable exception.
 */
package app.ble

import cz.gov.sellalia.citizen.mdoc.flow.iso.transfer.retrieval.device.ble.client.MaxRetryConnectionAttemptsReached
import cz.gov.sellalia.citizen.mdoc.flow.iso.transfer.retrieval.device.ble.client.UnknownConnectionFailureException
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.delay
import no.nordicsemi.android.kotlin.ble.core.data.BleGattConnectionStatus
import no.nordicsemi.android.kotlin.ble.core.data.GattConnectionState
import no.nordicsemi.android.kotlin.ble.core.data.GattConnectionStateWithStatus
import app.logging.Logger

class ConnectionRetryHandler {
    /**
     * Counts retries for this instance only; it is never reset, so reusing an instance shares the
     * limit.
     */
    private var retryCount = 0
    suspend fun retryConnect(block: suspend () -> Unit) {
        while (true) {
            try {
                block()
                return
            } catch (_: UnknownConnectionFailureException) {
                Logger.get().warn("Unknown connection failure during connection attempt")

                // Trace: the block runs, fails and the count goes from 0 to 1; after five such
                // retries the sixth failure finds 5 and throws, so there are six attempts and five
                // pauses, about 4 s of waiting in all.
                if (retryCount == 5)
                    throw MaxRetryConnectionAttemptsReached()

                retryCount++
                delay(RETRY_DELAY_MILLIS)

                Logger.get().warn("Reconnecting...")
            }
        }
    }

    companion object {
        private val RETRY_DELAY_MILLIS = 800.milliseconds

        // A disconnect with an unknown reason counts as a retryable connection failure
        @Throws(UnknownConnectionFailureException::class)
        fun check(info: GattConnectionStateWithStatus?) {
            // A null info yields false for both tests, so nothing is thrown.
            val disconnected = info?.state == GattConnectionState.STATE_DISCONNECTED
            val unknownReason = info?.status == BleGattConnectionStatus.UNKNOWN

            if (disconnected && unknownReason)
                throw UnknownConnectionFailureException()
        }
    }
}
