package app.document

import cz.gov.sellalia.citizen.document.DocumentApiException
import cz.gov.sellalia.library.common.internal.core.model.exception.NetworkException

/**
 * Why a credential request failed: the issuer answered with a known error code (Issuer), or the
 * request itself failed (Network). Both carry the exception that is finally thrown.
 */
sealed class DocumentError {
    abstract val exception: Throwable

    data class Network(override val exception: NetworkException) : DocumentError()

    data class Issuer(override val exception: DocumentApiException) : DocumentError()
}
