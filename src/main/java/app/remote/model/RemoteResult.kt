package app.remote.model

import app.error.DomainError
import cz.gov.sellalia.citizen.mdoc.flow.remote.model.error.RemoteFlowException
import cz.gov.sellalia.library.common.internal.core.model.exception.NetworkException

/** A failed call to the relying party: a transport failure, or an error the relying party answered. */
sealed class RemoteResult(override val exception: Exception) : DomainError {
    class Error(val error: NetworkException) : RemoteResult(error)
    class Remote(val error: RemoteFlowException) : RemoteResult(error)
}
