package app.organizationinfo

import arrow.core.Either
import cz.gov.sellalia.library.common.internal.core.model.exception.NetworkException

/**
 * Fetches the organization datasets with a verifier's access token
 * (remote/OrganizationInfoRepository). Failures come back as Left, never thrown.
 */
interface OrganizationInfoApi {
    suspend fun fetchUrl(token: String): Either<NetworkException, OrganizationInfo>
}
