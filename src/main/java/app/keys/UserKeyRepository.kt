package app.keys

import registration.RegistrationKeyPair

/**
 * The two P-256 key pairs kept per instance id: the registration key (created before the id is
 * known) and the auth key. Implemented by app.keyauth.KeyAuthRepository; the member names are its
 * names.
 */
interface UserKeyRepository {
    /** Deletes the auth key of the alias; the registration key stays. */
    suspend fun authenticate(alias: KeyAlias)

    /** Creates a registration key, passes it to [function] and stores it under the alias it returns. */
    suspend fun useKeyPair(function: suspend (RegistrationKeyPair) -> KeyAlias): KeyAlias

    suspend fun getKeyPair(alias: KeyAlias): RegistrationKeyPair?

    suspend fun deleteKey(request: KeyRequest)

    suspend fun signWith(alias: KeyAlias, function: suspend (KeyPairResult) -> Unit)

    suspend fun fetchKeyPair(alias: KeyAlias): KeyPairResult?
}
