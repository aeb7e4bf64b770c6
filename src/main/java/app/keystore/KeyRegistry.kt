/*
 * Keeps an RSA registration key pair in a keystore, under an alias made of a fixed prefix plus a
 * short name. handleEngagement wipes every prefixed entry, handleSession deletes the registration
 * key, handleDevice reads it back when a private key entry exists, and handleReader deletes it and
 * generates a new one. Storage goes through the injected KeyStoreEngine, and generation goes
 * through KeyGeneratorEngine inside withStrongBoxFallback.
 */
package app.keystore

import android.security.keystore.KeyGenParameterSpec
import app.crypto2.KeyParams
import app.crypto2.RsaKeyPair
import app.crypto2.SessionKey
import app.crypto2.withStrongBoxFallback
import app.keystore2.KeyGeneratorEngine
import app.keystore2.KeyStoreEngine
import device.engagement.SessionHandler
import java.security.KeyPair
import java.security.KeyStore
import java.util.Collections

class KeyRegistry(private val keyStore: KeyStoreEngine) : SessionHandler {
    // The short name of a key of this registry; not app.keys.KeyAlias (an instance id).
    private data class KeyAlias(val alias: String)

    private data class FullyQualifiedKeyAlias(
        private val keyAlias: KeyAlias,
    ) {
        /**
         * For registrationAlias this is the prefix followed by registration, so that entry is
         * among those handleEngagement removes.
         */
        val fullyQualifiedAlias = REGULAR_KEY_ALIAS_PREFIX + keyAlias.alias
    }
    companion object {
        private const val REGULAR_KEY_ALIAS_PREFIX = "com_elnovan_regular_key_"
        private val registrationAlias = KeyAlias("registration")
    }

    override suspend fun handleEngagement() {
        // Collections.list copies the alias enumeration into a list first, so no deletion runs
        // while the enumeration is being read; entries without the prefix are kept.
        Collections.list(keyStore.getAliases()).also { aliases ->
            aliases.filter { it.startsWith(REGULAR_KEY_ALIAS_PREFIX) }.forEach {
                keyStore.deleteEntry(it)
            }
        }

    }


    override suspend fun handleSession() {
        deleteKey(FullyQualifiedKeyAlias(registrationAlias))
    }

    override suspend fun handleDevice(): RsaKeyPair? {
        // Null before handleReader has stored a pair, or after handleSession or handleEngagement
        // has removed it.
        return findKeyPair(FullyQualifiedKeyAlias(registrationAlias))?.let {
            RsaKeyPair(it)
        }
    }

    /**
     * Create a RSA keypair using [KeyRegistry.generateKeyPair].
     *
     * The existing registration key is removed first.
     *
     * @return [RsaKeyPair]
     */
    override suspend fun handleReader(): RsaKeyPair =
        handleSession().let {
            // Runs only after handleSession has deleted the old entry, so the alias is free when
            // generation starts.
            generateKeyPair(
                FullyQualifiedKeyAlias(registrationAlias),
                6,
                listOf("SHA-256"),
                listOf("PKCS1"),
                listOf("PKCS1Padding"),
            )
        }


    /**
     * Delete a key specified by [alias] from the keystore.
     */
    private suspend fun deleteKey(alias: FullyQualifiedKeyAlias) {
        keyStore.deleteEntry(alias.fullyQualifiedAlias)
    }

    /**
    Returns the [KeyPair] stored under [alias], null if no private key entry exists.
     */
    private suspend fun findKeyPair(
        alias: FullyQualifiedKeyAlias,
    ): KeyPair? =
        keyStore.getEntry(alias.fullyQualifiedAlias, null).let {
            (it as? KeyStore.PrivateKeyEntry)?.run {
                // A PrivateKeyEntry holds the private key and a certificate, so the public key is
                // taken from that certificate; a null entry or any other entry type yields null.
                KeyPair(certificate.publicKey, privateKey)
            }
        }

    private suspend fun generateKeyPair(
        alias: FullyQualifiedKeyAlias,
        purposes: Int,
        digests: List<String>,
        signaturePaddings: List<String>,
        encryptionPaddings: List<String>,
    ): RsaKeyPair {
        val keyGenerator = KeyGeneratorEngine.FACTORY.create("RSA")
        val keySizeInBits = 2048
        val builder = KeyGenParameterSpec.Builder(alias.fullyQualifiedAlias, purposes).apply {
            setDigests(*digests.toTypedArray())
            setKeySize(keySizeInBits)
            setSignaturePaddings(*signaturePaddings.toTypedArray())
            setEncryptionPaddings(*encryptionPaddings.toTypedArray())
        }
        // The spec is built from the builder passed into the block, not from builder directly, so
        // whichever builder withStrongBoxFallback supplies is the one used.
        val keyPair = withStrongBoxFallback(builder) { specBuilder ->
            val spec = specBuilder.build()
            keyGenerator.run {
                initialize(spec)
                generate()
            }
        }
        return keyPair.run {
            // The public half is wrapped in SessionKey and the private half in KeyParams.
            RsaKeyPair(SessionKey(public), KeyParams(private))
        }
    }
}
