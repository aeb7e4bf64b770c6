/*
 * Builds a wallet registration request by first signing a JWT proof with the request's key pair,
 * then asking Play Integrity for a verdict over a hash of the NIA token and that JWT, and finally
 * bundling device details, proof, token and verdict together. The JWT must be created before the
 * integrity call, because its value serves as the nonce for the hash.
 */
package app.registration.repository

import app.jwt.RegistrationJwtGenerator
import app.model.ApiDeviceDetails
import app.playintegrity.IntegrityToken
import app.playintegrity.PlayIntegrityApi
import model.ProofOfOwnership as RegisterUserRequest
import app.handshake.DeviceDetailsProvider
import registration.api.model.ApiRegisterWalletRequest

class WalletRegistrationClient(
    private val registrationJwtGenerator: RegistrationJwtGenerator,
    private val deviceDetailsProvider: DeviceDetailsProvider,
    private val integrityHashGenerator: IntegrityHashGenerator,
    private val playIntegrityApi: PlayIntegrityApi,
) {

    private suspend fun fetchIntegrityVerdict(request: RegisterUserRequest, nonce: String): IntegrityToken {
        val integrityHash = integrityHashGenerator.computeHash(request.niaToken, nonce)
        return playIntegrityApi.requestIntegrityVerdict(integrityHash)
    }

    suspend fun createRegistration(
        request: RegisterUserRequest,
        nonce: String
    ): ApiRegisterWalletRequest {
        // The caller's nonce is passed in as the url argument, with the fixed client ID as the
        // subject.
        val jwtProof = registrationJwtGenerator.generate(
            keyPair = request.keyPair,
            url = nonce,
            subject = CLIENT_ID,
        )

        val integrityToken = fetchIntegrityVerdict(request, jwtProof.value)

        return ApiRegisterWalletRequest(
            deviceDetails = ApiDeviceDetails.fromDeviceDetails(deviceDetailsProvider.deviceDetails),
            jwtProof = jwtProof.value,
            niaToken = request.niaToken,
            instanceId = request.instanceStatus?.value,
            integrityData = ApiRegisterWalletRequest.IntegrityData(
                token = integrityToken.value,
            ),
        )
    }

    companion object {
        private const val CLIENT_ID = "wallet-registration"
    }
}
