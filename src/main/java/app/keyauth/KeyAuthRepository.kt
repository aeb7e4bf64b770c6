/*
 * Implements the user key store on top of KeyManager, keeping two P-256 signing keys per alias: an
 * auth key and a registration key. Both live in a scope built from the alias, with a user instance
 * role named by its value and a storage folder holding it, and they differ only by a fixed key id.
 * Every operation builds a location and key parameters, then hands the key material from
 * KeyManager to callers wrapped as a P256KeyPair.
 */
package app.keyauth

import app.crypto.P256KeyPair
import deviceauth.EcCurve
import app.keys.KeyAlias
import app.keys.KeyRequest
import app.keys.KeyAliasHolder
import app.keys.UserKeyRepository as KeyAuthSource
import app.keys.KeyPairResult
import keystore.DeleteKeyScope
import keystore.DigestAlgorithm
import keystore.KeyActionData
import keystore.KeyId
import keystore.KeyLocation
import keystore.KeyManager
import keystore.KeyParams
import keystore.KeyPurpose
import keystore.KeyScope
import keystore.KeyStorageFolder
import registration.RegistrationKeyPair
import role.Role

internal class KeyAuthRepository(
    private val keyStorage: KeyManager
) : KeyAuthSource {

    private fun toKeyProvider(alias: KeyAlias): KeyScope {
        return KeyScope(
            Role.UserInstance(alias.value),
            KeyStorageFolder(
                KeyAliasHolder(alias)
            )
        )
    }

    private fun buildAuthRequest(alias: KeyAlias): KeyLocation {
        val keyProvider = toKeyProvider(alias)
        return KeyLocation(
            keyScope = keyProvider,
            keyFamily = null,
            keyId = authAlias,
        )
    }

    /**
     * Auth keys reuse the registration parameters: P-256, sign and verify, SHA-256.
     */
    private fun buildAuthSpec(): KeyParams {
        return buildRegistrationSpec()
    }

    private fun buildRegistrationSpec(): KeyParams {
        return KeyParams(
            EcCurve.P_256,
            listOf(KeyPurpose.SIGN, KeyPurpose.VERIFY),
            listOf(DigestAlgorithm.SHA256),
        )
    }

    private fun buildRegistrationRequest(alias: KeyAlias): KeyLocation {
        val keyProvider = toKeyProvider(alias)
        return KeyLocation(
            keyScope = keyProvider,
            keyFamily = null,
            keyId = registrationAlias,
        )
    }

    private fun toKeyRequest(request: KeyRequest): DeleteKeyScope {
        return DeleteKeyScope(
            request.keyGroup,
            request.relativeRootStorageFolder,
        )
    }

    /**
     * Removes the auth key stored for this alias.
     */
    override suspend fun authenticate(alias: KeyAlias) {
        val request = buildAuthRequest(alias)

        keyStorage.deleteKey(request)
    }

    /**
     * The key is created first and the callback decides the alias; only after it returns is the
     * registration location built from that alias and paired with it, and the result's data is
     * cast back to the alias that is returned.
     */
    override suspend fun useKeyPair(function: suspend (RegistrationKeyPair) -> KeyAlias): KeyAlias {
        val spec = buildRegistrationSpec()
        return keyStorage.createKey(spec) { key ->
            function(RegistrationKeyPair(P256KeyPair(key))).let { alias ->
                val keyRequest = buildRegistrationRequest(alias)
                KeyActionData(
                    keyRequest,
                    alias,
                )
            }
        }.data as KeyAlias
    }

    override suspend fun getKeyPair(alias: KeyAlias): RegistrationKeyPair? {
        val request = buildRegistrationRequest(alias)
        val spec = buildRegistrationSpec()
        // Null when no registration key is found at that location.
        return keyStorage.loadKeyPair(request, spec)?.let(theS@{ RegistrationKeyPair(P256KeyPair(it)) })
    }

    override suspend fun deleteKey(request: KeyRequest) {
        keyStorage.deleteKeys(toKeyRequest(request))
    }

    override suspend fun signWith(
        alias: KeyAlias,
        function: suspend (KeyPairResult) -> Unit
    ) {
        // Shadows the parameter with the auth key location.
        val alias = buildAuthRequest(alias)
        val spec = buildAuthSpec()
        return keyStorage.useKey(alias, spec) {
            function(KeyPairResult(P256KeyPair(it)))
        }
    }

    override suspend fun fetchKeyPair(alias: KeyAlias): KeyPairResult? {
        val request = buildAuthRequest(alias)
        val spec = buildAuthSpec()

        return keyStorage.loadKeyPair(request, spec)?.let(theS@{ KeyPairResult(P256KeyPair(it)) })
    }

    private companion object {

        /**
         * These ids are fixed, so only the alias-derived scope keeps each alias's keys apart.
         */
        val authAlias = KeyId("reader_auth")
        val registrationAlias = KeyId("reader_registration")
    }
}
