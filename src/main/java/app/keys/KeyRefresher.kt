/*
 * Refreshes keys by awaiting device registration and then handling session engagement, always in
 * that order.
 */
package app.keys

import device.DeviceRepository
import device.engagement.SessionHandler

class KeyRefresher(
    private val deviceRepository: DeviceRepository,
    private val keyLocalDataSource: SessionHandler
) {
    suspend fun refreshKeys() {
        deviceRepository.registerDevice()
        keyLocalDataSource.handleEngagement()
    }
}
