package app.ble.advertise

import kotlinx.coroutines.CoroutineScope
import no.nordicsemi.android.kotlin.ble.server.main.ServerBleGatt
import no.nordicsemi.android.kotlin.ble.server.main.service.ServerBleGattServiceConfig

/**
 * Handles one service configuration inside the given scope: opens the GATT server for it.
 */
interface MessageHandler {

    suspend fun handle(message: ServerBleGattServiceConfig, scope: CoroutineScope): ServerBleGatt
}
