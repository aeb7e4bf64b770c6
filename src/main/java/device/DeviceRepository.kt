package device

import app.auth.InteractiveLoginToken
import app.auth.NiaToken

/** The ElnoVan device registration and login, as ElnoVanModule and KeyRefresher use it. */
interface DeviceRepository {
    suspend fun generateToken(destination: String): NiaToken

    suspend fun syncDevice(accessToken: InteractiveLoginToken, destination: String)

    suspend fun loadLocalDevice(): Boolean

    suspend fun registerDevice()
}
