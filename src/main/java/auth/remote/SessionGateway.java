package auth.remote;

import kotlin.coroutines.Continuation;

import keys.KeyAlias;

import crypto.KeyPairResult;

/**
 * Open, send, receive and close are keyed by alias or typed parameters; each may return
 * COROUTINE_SUSPENDED.
 */
public interface SessionGateway {
    Object openSession(final KeyAlias alias, Continuation $completion);

    Object sendWithSession(KeyAlias.ResultPayload params, final KeyPairResult keyPair, final String claims, Continuation $completion);

    Object closeSession(final KeyAlias alias, Continuation $completion);

    Object receiveWithSession(KeyAlias.InstanceStatusRequest params, final KeyPairResult keyPair, final String encodedPayload, Continuation $completion);
}
