/*
 * Declares the suspend calls to the verifier endpoints, each returning an Either with the failure
 * on the left. register yields the KeyAlias.ResultPayload that getInstanceStatus takes; authorize
 * trades an AuthorizeRequest for an AuthorizationResult.
 */
package app.verifier

import app.crypto.P256KeyPair
import app.keys.KeyAlias
import app.model.InstanceState
import app.registration.model.AuthorizationResult
import app.registration.model.AuthorizeRequest
import app.registration.model.RegistrationError
import arrow.core.Either
import cz.gov.sellalia.library.common.internal.core.model.exception.NetworkException

/**
 * The verifier endpoints of the registration touch point (app/registration/RegistrationRepository).
 * Failures come back as Left, never thrown.
 */
interface RemoteDataSource {
    suspend fun unregister(instanceId: String): Either<NetworkException, Unit>

    /**
     * Only this call's Left is a RegistrationError instead of a NetworkException.
     */
    suspend fun register(keyPair: P256KeyPair, registrationToken: String): Either<RegistrationError, KeyAlias.ResultPayload>

    suspend fun getInstanceStatus(payload: KeyAlias.ResultPayload): Either<NetworkException, InstanceState>

    suspend fun authorize(request: AuthorizeRequest): Either<NetworkException, AuthorizationResult>
}
