package app.trust2

import arrow.core.Either
import com.auth0.jwt.interfaces.DecodedJWT
import remoteflow.RemoteFlowSession

/** Decodes a (signature-checked) request JWT into the remote-flow session it asks for. */
interface FlowVerifier {
    fun verify(rawFlow: DecodedJWT): Either<VerificationError, RemoteFlowSession>
}
