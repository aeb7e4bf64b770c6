package device

import app.auth.RegistrationData

/** The registration data kept on the device (app/secure/SecureStorage). */
interface DeviceLocalDataSource {
    suspend fun clear()

    suspend fun saveConfig(config: RegistrationData)

    suspend fun hasApplicationId(): Boolean

    suspend fun loadConfig(): RegistrationData?
}
