package identity

import app.auth.NiaToken
import app.instanceid.InstanceIdRepository
import app.keys.UserKeyRepository
import arrow.core.getOrElse
import citizen.profile.CitizenProfile
import domain.RegistrationRepository
import model.AuthorizationData
import java.util.UUID

/**
 * Authorizes the registered wallet with a fresh NIA token (WalletRegistrationModule.authorize), as
 * VerifierAuthenticatorImpl does for a verifier, and keeps the holder's name that comes back as the
 * citizen profile (read by getProfile).
 */
class ProfileService(
    private val userKeyRepository: UserKeyRepository,
    private val instanceIdRepository: InstanceIdRepository,
    private val registrationRepository: RegistrationRepository,
    private val localStorage: LocalStorage,
) {
    /** Returns the access token that the backend issued for this instance. */
    suspend fun fetchCitizenId(niaToken: NiaToken): AccessToken {
        val instanceId = checkNotNull(instanceIdRepository.findCitizenId()) { "Wallet instance is not registered" }
        val keyPair = checkNotNull(userKeyRepository.getKeyPair(instanceId)) { "Registration key pair missing" }
        // A new nonce per request keeps a captured authorization JWT from being replayed.
        val verification = registrationRepository
            .authorize(AuthorizationData(instanceId.value, UUID.randomUUID().toString(), niaToken.value, keyPair.value))
            .getOrElse { throw it }
        localStorage.save(CitizenProfile(instanceId, verification.givenName, verification.familyName))
        return AccessToken(verification.accessToken)
    }
}

/** The wallet holder's access token, handed to JS as a string. */
@JvmInline
value class AccessToken(val value: String)
