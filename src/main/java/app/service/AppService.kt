package app.service

import app.config2.AppConfigSerializer
import app.data.DataRepository
import app.http.NetworkJson
import app.jwt.RegistrationJwtGenerator
import app.keys.UserKeyRepository
import app.model.AuthorizationJwtTokenRequest
import auth.remote.SessionGateway

/**
 * Issues the wallet-reader certificate of the registered wallet (issueWalletReaderCertificate), as
 * VerifierCertificateSync does for a verifier: a new reader-auth key is made and the certificate
 * is requested for it; the key is kept only when the certificate was issued and stored.
 */
class AppService(
    private val userKeyRepository: UserKeyRepository,
    private val sessionGateway: SessionGateway,
    private val dataRepository: DataRepository,
    private val registrationJwtGenerator: RegistrationJwtGenerator,
    private val appConfigProvider: AppConfigSerializer,
) {
    suspend fun issueWalletReaderCertificate() {
        // Fails before any key is made when the wallet isn't registered.
        val reader = dataRepository.requireReader()
        val authorization = instanceAuthorization(reader)
        userKeyRepository.signWith(reader) { key ->
            sessionGateway.receiveWithSession(reader, key, authorization)
        }
    }

    /**
     * The wallet keeps no access token, so the request is authorized as the wallet's other
     * instance calls are: a JWT in the instance's name, signed with its registration key, for
     * this endpoint.
     */
    private suspend fun instanceAuthorization(reader: app.keys.KeyAlias.InstanceStatusRequest): String {
        val registrationKey = checkNotNull(userKeyRepository.getKeyPair(reader)) { "Registration key pair missing" }
        val url = NetworkJson.buildUrl(
            appConfigProvider.deserialize().registrationTouchPointUrl,
            "api/mobile/issue-auth-certificate-physical-person",
        )
        return registrationJwtGenerator
            .generateAuthorization(AuthorizationJwtTokenRequest(reader, registrationKey.value), url)
            .value
    }
}
