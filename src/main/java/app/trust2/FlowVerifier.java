/*
 * Contract for turning an unverified decoded JWT into a remote flow session or a
 * VerificationError.
 */
package app.trust2;

import arrow.core.Either;
import com.auth0.jwt.interfaces.DecodedJWT;
import remoteflow.RemoteFlowSession;

public interface FlowVerifier {
    Either<VerificationError, RemoteFlowSession> verify(DecodedJWT notVerifiedJwt);
}
