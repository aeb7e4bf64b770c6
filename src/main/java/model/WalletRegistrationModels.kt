package model

import app.crypto.P256KeyPair
import app.keys.KeyAlias
import app.model.InstanceState
import cz.gov.sellalia.citizen.registration.model.RegistrationApiException
import cz.gov.sellalia.library.common.internal.core.model.exception.NetworkException

/**
 * What the wallet register call proves: the NIA token, the new registration key, and the
 * previous instance when the wallet registers again.
 */
data class ProofOfOwnership(
    val niaToken: String,
    val keyPair: P256KeyPair,
    val instanceStatus: KeyAlias.InstanceStatusRequest?,
)

/** The wallet authorize call: the instance, a fresh nonce, the NIA token and the instance key. */
data class AuthorizationData(
    val walletId: String,
    val nonce: String,
    val attestation: String,
    val keyPair: P256KeyPair,
)

/** The wallet authorize response: the access token and the holder's name. */
data class WalletHolderVerification(
    val accessToken: String,
    val givenName: String,
    val familyName: String,
)

/** Whether the holder is registered as a wallet reader (userVerifiersListStatus). */
enum class RegistrationState { REGISTERED, NOT_REGISTERED, UNKNOWN }

data class UserInstanceStatus(
    val state: InstanceState,
    val registrationState: RegistrationState,
)

/** Why a wallet register call failed: the transport, or a known backend error code. */
sealed interface RegistrationError {
    val exception: Throwable
}

data class RegistrationNetworkError(override val exception: NetworkException) : RegistrationError

data class RegistrationApiError(override val exception: RegistrationApiException) : RegistrationError
