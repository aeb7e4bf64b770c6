package auth.remote;

import kotlin.coroutines.Continuation;

import keys.KeyAlias;

import org.jetbrains.annotations.NotNull;

import java.security.cert.X509Certificate;

/**
 * Each call is identified by a key alias and may return COROUTINE_SUSPENDED instead of a result.
 */
public interface CertAuthClient {

    Object authenticate(@NotNull final KeyAlias keyAlias, Continuation $completion);

    Object register(@NotNull final KeyAlias keyAlias, Continuation $completion);

    Object authenticateWithCertificate(@NotNull final KeyAlias keyAlias, @NotNull final X509Certificate cert, Continuation $completion);
}
