package auth.remote;

import kotlin.coroutines.Continuation;

import crypto.KeyPairResult;

/**
 * Both directions use a key pair and a message; results may be COROUTINE_SUSPENDED.
 */
public interface ClaimTransport {
    Object send(final KeyPairResult keyPair, final String message, Continuation $completion);

    Object receive(final KeyPairResult keyPair, final String message, Continuation $completion);
}
