/*
 * Declares one contract: for a service UUID, supply a flow of advertising-set-started callbacks.
 */
package app.ble.advertise

import java.util.UUID
import kotlinx.coroutines.flow.Flow
import no.nordicsemi.android.kotlin.ble.advertiser.callback.OnAdvertisingSetStarted

interface DeviceFlowFactory {
    fun createFlow(serviceUuid: UUID): Flow<OnAdvertisingSetStarted>
}
