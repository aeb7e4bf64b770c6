/*
 * Handles device registration and token generation by combining a remote source, a local config
 * store and a key handler. syncDevice takes a key pair from handleReader, registers it remotely
 * and saves the returned registration data. If any step fails, it calls handleSession before
 * rethrowing. generateToken needs both that saved data and a key pair from handleDevice, and fails
 * without them. registerDevice calls handleSession and then clears the local data.
 */
package device

import app.auth.InteractiveLoginToken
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
    /**
     * checkNotNull throws IllegalStateException with this message when loadConfig returns null,
     * which stops generateToken before any remote call.
     */
    private suspend fun fetchRegistrationData(): RegistrationData =
        checkNotNull(deviceLocalDataSource.loadConfig()) {
            "Registration data are missing. Did you call register before?"
        }

    private suspend fun fetchKeyPairData(): RsaKeyPair =
        checkNotNull(keyLocalDataSource.handleDevice()) {
            "Registration key pair is missing. Did you call register before?"
        }

    /**
     * handleSession runs before the local data is cleared, so if it throws, the data stays.
     */
    override suspend fun registerDevice() {
        keyLocalDataSource.handleSession()
        deviceLocalDataSource.clear()
    }

    override suspend fun generateToken(destination: String): NiaToken {
        val registrationData = fetchRegistrationData()
        val registrationKeyPair = fetchKeyPairData()
        // The login request signs over the saved registration data with the stored private key.
        // Only the niaToken of the response is returned.
        val request = LoginRequest(registrationData, destination, registrationKeyPair.privateKey)
        return deviceRemoteDataSource.login(request).niaToken
    }

    override suspend fun loadLocalDevice() = deviceLocalDataSource.hasApplicationId()

    override suspend fun syncDevice(accessToken: InteractiveLoginToken, destination: String) {
        try {
            val registrationKeyPair = keyLocalDataSource.handleReader()
            val response = deviceRemoteDataSource.register(
                RegisterRequest(
                    accessToken = accessToken,
                    destination = destination,
                    registrationKeyPair = registrationKeyPair,
                ),
            )
            deviceLocalDataSource.saveConfig(response.registrationData)
        } catch (registrationError: Throwable) {
            // Any Throwable lands here, including cancellation, and triggers handleSession before
            // the same error is rethrown unchanged.
            keyLocalDataSource.handleSession()
            throw registrationError
        }
    }
}
