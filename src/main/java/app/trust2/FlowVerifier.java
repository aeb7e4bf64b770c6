package app.trust2;

import app.functional.Either;
import jwt.DecodedJwt;
import remoteflow.RemoteFlowRequest;

public interface FlowVerifier {
    Either<VerificationError, RemoteFlowRequest> verify(DecodedJwt notVerifiedJwt);
}
