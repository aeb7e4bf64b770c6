package device

import app.auth.LoginRequest
import app.auth.NiaToken
import app.auth.RegisterRequest
import app.auth.RegistrationData
import app.crypto2.RsaKeyPair
import device.engagement.SessionHandler

internal class DeviceRepository2(
    private val deviceRemoteDataSource: DeviceRemoteDataSource,
    private val deviceLocalDataSource: DeviceLocalDataSource,
    private val keyLocalDataSource: SessionHandler,
) : DeviceRepository {
    private suspend fun fetchRegistrationData(): RegistrationData =
        checkNotNull(deviceLocalDataSource.loadRegistrationData()) {
            "Registration data are missing. Did you call register before?"
        }

    private suspend fun fetchKeyPairData(): RsaKeyPair =
        checkNotNull(keyLocalDataSource.handleDevice()) {
            "Registration key pair is missing. Did you call register before?"
        }

    /**
     * handleSession runs before saveDevice, so if it throws, the device is not saved.
     */
    override suspend fun registerDevice() {
        keyLocalDataSource.handleSession()
        deviceLocalDataSource.saveDevice()
    }

    /**
     * Throws IllegalStateException if the registration data or the key pair is missing; the
     * registration data is checked first.
     */
    override suspend fun generateToken(destination: String): NiaToken {
        val registrationData = fetchRegistrationData()
        val registrationKeyPair = fetchKeyPairData()
        val request = LoginRequest(
            registrationData = registrationData,
            destination = destination,
            privateKey = registrationKeyPair.privateKey,
        )
        return deviceRemoteDataSource.login(request).niaToken
    }

    override suspend fun loadLocalDevice() = deviceLocalDataSource.loadDevice()

    override suspend fun syncDevice(accessToken: String, destination: String) {
        try {
            val registrationKeyPair = keyLocalDataSource.handleReader()
            val response = deviceRemoteDataSource.register(
                RegisterRequest(
                    niaToken = accessToken,
                    destination = destination,
                    publicKey = registrationKeyPair,
                ),
            )
            // Registration data is stored only after the remote register call succeeds.
            deviceLocalDataSource.saveRegistrationData(response.registrationData)
        } catch (registrationError: Throwable) {
            keyLocalDataSource.handleSession()
            throw registrationError
        }
    }
}
