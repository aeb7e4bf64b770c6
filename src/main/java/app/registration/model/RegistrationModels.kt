package app.registration.model

import app.crypto.P256KeyPair
import app.keys.KeyAlias
import app.user.UserId
import cz.gov.sellalia.library.common.internal.core.model.exception.NetworkException
import cz.gov.sellalia.verifier.registration.model.RegisterInvalidProofException
import profile.model.ProfileSubject
import profile.model.ProfileType

/** What the authorize call needs: the instance and its registration key. */
data class AuthorizeRequest(
    val instanceId: KeyAlias.ResultPayload,
    val keyPair: P256KeyPair,
)

/** The authorize response: the access token and who it was issued to. */
data class AuthorizationResult(
    val user: UserId,
    val userDetails: UserDetails,
) {
    data class UserDetails(
        val subject: ProfileSubject,
        val physicalPersonName: PhysicalPersonName?,
        val organization: OrganizationInfo?,
    )

    data class PhysicalPersonName(val givenName: String, val familyName: String)

    // Not app.organizationinfo.OrganizationInfo (the dataset text): the organization's name and type.
    data class OrganizationInfo(val name: String, val type: ProfileType)
}

/** Why a register call failed; [exception] is what the caller sees when it is unwrapped. */
sealed interface RegistrationError {
    val exception: Throwable
}

data class NetworkFailure(override val exception: NetworkException) : RegistrationError

data class InvalidProofFailure(override val exception: RegisterInvalidProofException) : RegistrationError
