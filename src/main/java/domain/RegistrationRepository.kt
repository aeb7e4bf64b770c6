/*
 * Declares the citizen registration calls as suspending functions that each return an Either,
 * which the identity use cases unwrap with getOrElse and throw on a Left.
 */
package domain

import arrow.core.Either
import cz.gov.sellalia.library.common.internal.core.model.exception.NetworkException
import instance.Instance
import model.AuthorizationData
import model.ProofOfOwnership
import model.RegistrationError
import model.UserInstanceStatus
import model.WalletHolderVerification

/**
 * The wallet (citizen) endpoints of the registration backend
 * (app/registration/repository/RegistrationRepositoryImpl). Failures come back as Left.
 */
interface RegistrationRepository {
    suspend fun requestWalletHolderVerifier(accessToken: String): Either<NetworkException, Unit>

    suspend fun authorize(requestData: AuthorizationData): Either<NetworkException, WalletHolderVerification>

    /**
     * Only register fails with RegistrationError instead of NetworkException, and StoreWriter
     * turns it into a throwable with toThrowable.
     */
    suspend fun register(proofOfOwnershipData: ProofOfOwnership): Either<RegistrationError, Instance.Id>

    suspend fun unregister(nonce: String): Either<NetworkException, Unit>

    suspend fun getInstanceStatus(instanceProfile: Instance.Id): Either<NetworkException, UserInstanceStatus>
}
