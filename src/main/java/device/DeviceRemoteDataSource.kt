package device

import app.auth.DeviceRegistrationResponse
import app.auth.LoginRequest
import app.auth.LoginResponse
import app.auth.RegisterRequest

/** The NIA mobile API behind the ElnoVan module (app/handshake/SessionSyncClient). */
interface DeviceRemoteDataSource {
    suspend fun login(request: LoginRequest): LoginResponse

    suspend fun register(request: RegisterRequest): DeviceRegistrationResponse
}
