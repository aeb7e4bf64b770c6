package app.trust2;

import jwt.DecodedJwt;
import kotlin.coroutines.Continuation;

public interface SuspendFlowVerifier {
    Object verifyAsync(DecodedJwt decodedJwt, Continuation continuation);
}
