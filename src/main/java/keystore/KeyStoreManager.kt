/*
 * Keeps EC key pairs in a key store under aliases made from a key location's full id, an
 * underscore and, for generated keys, a random UUID. useKey generates a new key in the store, runs
 * the caller's action, then deletes either the older keys with the same prefix (on success) or the
 * new key (on failure). createKey instead makes a key pair through EcKeyPairFactory, lets the
 * caller act on it, and imports it with a self-signed certificate. Lookup and deletion both work
 * by prefix matching on the store's listed aliases.
 */
package keystore

import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.security.keystore.KeyProtection
import app.crypto.generateKeyWithStrongBox
import app.crypto.protectKeyWithStrongBox
import app.errorreporting.ErrorCapture
import app.keystore2.KeyGeneratorEngine
import app.keystore2.KeyStoreEngine
import common.Outcome
import deviceauth.EcCurve
import app.logging.Logger
import java.io.ByteArrayInputStream
import java.math.BigInteger
import java.security.KeyPair
import java.security.KeyStore
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import java.security.spec.ECGenParameterSpec
import java.time.Duration
import java.time.Instant
import java.util.Collections
import java.util.Date
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlinx.coroutines.sync.withLock
import org.bouncycastle.asn1.x500.X500Name
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder
import org.bouncycastle.operator.ContentSigner
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder

/**
 * Key store implementation that uses alias-prefixed keys.
 * Generated keys get a unique alias suffix, and other keys with the same prefix are cleaned up
 * after the key has been used successfully.
 */
internal class KeyStoreManager(
    private val keyStore: KeyStoreEngine,
) : ExtendedKeyOperations {

    /**
     * The whole generate, use and clean-up sequence runs while holding the mutex that
     * PrimaryStoreHolder's store returns for this location, so other holders of that lock cannot
     * see or delete keys midway.
     */
    override suspend fun useKey(
        keyLocation: KeyLocation,
        keyParams: KeyParams,
        useFunction: suspend (keyPair: KeyPair) -> Unit
    ) = PrimaryStoreHolder.getStore().mutexFor(keyLocation).withLock {
        // listAliases only logs the store's current aliases; it changes nothing.
        listAliases()

        Logger.get().debug("withNewKeyPair - started")
        val (alias, keyPair) = generateKeyPair(keyLocation, keyParams)
        // Cancellation is propagated, any other failure removes the newly generated key
        val outcome = try {
            useFunction(keyPair)
            Logger.get().debug("withNewKeyPair - action successful")
            Outcome.Success(Unit)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            Outcome.Failure(e)
        }
        when (outcome) {
            is Outcome.Success -> {
                // Older keys are removed only after the action succeeds. If this deletion or the
                // listing after it throws, the new key is kept and the error is rethrown.
                deleteOtherKeys(alias)
                listAliases()
                outcome.value
            }
            is Outcome.Failure -> {
                val error = outcome.error
                Logger.get().debug("withNewKeyPair - action failed")
                // Removing the new key leaves the older keys as they were, so a later findKeyData
                // still finds the previous key.
                deleteKeyForAlias(alias)
                listAliases()
                throw error
            }
        }
    }

    override suspend fun deleteKeys(deleteKeyScope: DeleteKeyScope) {
        // deleteKeysWithPrefix appends the underscore itself, so a group name "a" removes "a_x"
        // but not "ab_x".
        deleteKeysWithPrefix(deleteKeyScope.keyGroup.fullName)
    }

    override suspend fun deleteKey(keyLocation: KeyLocation) {
        deleteKeysWithPrefix(keyLocation.fullId)
    }

    override suspend fun createKey(
        keyParams: KeyParams,
        generatorFunction: suspend (keyPair: KeyPair) -> KeyActionData
    ): KeyActionData {
        // The key pair is made by the factory rather than generated inside the store, and it is
        // stored only after generatorFunction returns; if that throws, nothing is stored.
        val generatedKeyPair = EcKeyPairFactory.INSTANCE.generateKeyPair(keyParams.curveId)
        val keyActionResult = generatorFunction(generatedKeyPair)

        // The key is stored under the location returned in keyActionResult, which can differ from
        // any location the caller had in mind before.
        storeKeyPair(generatedKeyPair, keyParams, keyActionResult.keyLocation)

        return keyActionResult
    }

    override suspend fun findKeyData(keyLocation: KeyLocation): KeyPair? {
        return loadKeyPair(toPrefix(keyLocation))
    }

    private suspend fun loadKeyPair(keyAliasPrefix: KeyAliasPrefix): KeyPair? = with(keyStore) {
        // Returns null when no alias matches, or when the entry is not a private key entry.
        val alias = findAlias(keyAliasPrefix) ?: return@with null

        val entry = keyStore.getEntry(alias, null) as? KeyStore.PrivateKeyEntry ?: run {
            Logger.get().debug("Got null key entry")
            listAliases()
            return@with null
        }

        Logger.get().debug("Got key entry for $alias")

        // The public key comes from the stored certificate.
        KeyPair(entry.certificate.publicKey, entry.privateKey)
    }

    private suspend fun findAlias(keyAliasPrefix: KeyAliasPrefix): String? {
        val currentAliases = listAliasesFor(keyAliasPrefix)

        Logger.get().debug("For ${keyAliasPrefix.prefix} found aliases: ${currentAliases.joinToString { it }}")

        // Duplicates are reported but not removed; the first alias in the store's listing order is
        // still returned.
        if (currentAliases.size > 1) {
            ErrorCapture.capture(IllegalStateException("More than 1 ${keyAliasPrefix.prefix} exists in storage"))
        }

        return currentAliases.firstOrNull()
    }

    private suspend fun listAliases() {
        val currentAliases = Collections.list(keyStore.getAliases())

        Logger.get().debug("Current KeyStore aliases: ${currentAliases.joinToString { it }}")
    }

    /**
     * Converts abstract digest algorithm to its Android KeyProperties.DIGEST_* constant.
     */
    private fun digestNames(list: List<DigestAlgorithm>): List<String> {
        return list.map { digest ->
            when (digest) {
                DigestAlgorithm.NONE -> KeyProperties.DIGEST_NONE
                DigestAlgorithm.MD5 -> KeyProperties.DIGEST_MD5
                DigestAlgorithm.SHA1 -> KeyProperties.DIGEST_SHA1
                DigestAlgorithm.SHA224 -> KeyProperties.DIGEST_SHA224
                DigestAlgorithm.SHA256 -> KeyProperties.DIGEST_SHA256
                DigestAlgorithm.SHA384 -> KeyProperties.DIGEST_SHA384
                DigestAlgorithm.SHA512 -> KeyProperties.DIGEST_SHA512
            }
        }
    }

    /**
     * Converts abstract key purposes to a combined mask of Android KeyProperties.PURPOSE_* constants.
     */
    private fun purposeMask(list: List<KeyPurpose>): Int {
        // The masks are OR-ed, e.g. SIGN and VERIFY give PURPOSE_SIGN or PURPOSE_VERIFY, which is
        // 4 or 8 = 12. reduce throws on an empty purpose list.
        return list.map { purpose ->
            when (purpose) {
                KeyPurpose.AGREE_KEY -> KeyProperties.PURPOSE_AGREE_KEY
                KeyPurpose.DECRYPT -> KeyProperties.PURPOSE_DECRYPT
                KeyPurpose.ENCRYPT -> KeyProperties.PURPOSE_ENCRYPT
                KeyPurpose.SIGN -> KeyProperties.PURPOSE_SIGN
                KeyPurpose.VERIFY -> KeyProperties.PURPOSE_VERIFY
            }
        }.reduce { acc, i -> acc or i }
    }

    private suspend fun storeKeyPair(keyPair: KeyPair, keyParams: KeyParams, keyLocation: KeyLocation) {
        // The alias here is the bare prefix, such as "wallet_", with no UUID suffix; it still
        // matches the prefix filters used for lookup and deletion.
        val alias = toPrefix(keyLocation).prefix
        val certificate = buildCertificate(keyPair, keyParams.curveId)
        val protectionBuilder = KeyProtection.Builder(purposeMask(keyParams.keyPurposes))
            .setDigests(*digestNames(keyParams.allowedDigests).toTypedArray())

        // protectKeyWithStrongBox supplies the builder that the callback builds into the
        // protection for the imported entry.
        protectKeyWithStrongBox(protectionBuilder) { builderWithStrongBox ->
            keyStore.setEntry(
                alias,
                KeyStore.PrivateKeyEntry(keyPair.private, arrayOf(certificate)),
                builderWithStrongBox.build()
            )
        }
    }

    private suspend fun deleteKeyForAlias(keyAlias: KeyAlias) {
        deleteKey(keyAlias.name)
    }

    private suspend fun deleteKey(alias: String) {
        keyStore.deleteEntry(alias)
        Logger.get().debug("Key deleted: $alias")
    }

    private suspend fun deleteKeysWithPrefix(keyAliasPrefix: String) {
        Logger.get().debug("Deleting keys with prefix: $keyAliasPrefix")
        val allAliases = Collections.list(keyStore.getAliases())
        // An alias counts only if it starts with the prefix followed by an underscore.
        val aliases = allAliases.filter { it.startsWith("${keyAliasPrefix}_") }

        for (alias in aliases) {
            deleteKey(alias)
        }
        listAliases()
    }

    private suspend fun deleteOtherKeys(keepAlias: KeyAlias) {
        // The kept alias is skipped, so after a successful useKey only the newly generated key
        // remains under this prefix.
        val aliases = listAliasesFor(keepAlias.keyAliasPrefix)
        for (alias in aliases) {
            if(alias != keepAlias.name) {
                deleteKey(alias)
            } else {
                Logger.get().debug("Key not deleted during deletion of other keys: $alias")
            }
        }
    }

    private suspend fun generateAlias(prefix: KeyAliasPrefix): KeyAlias {
        // Loops until a UUID gives an alias the store does not yet contain.
        while (true) {
            val uniqueSuffix = UUID.randomUUID().toString()
            val newAlias = KeyAlias(prefix, uniqueSuffix)

            val currentAliases = keyStore.containsAlias(newAlias.name)

            return if (!currentAliases) {
                newAlias
            } else {
                continue
            }
        }
    }

    private suspend fun generateKeyPair(keyLocation: KeyLocation, keyParams: KeyParams): KeyResult {
        val keyGenerator = KeyGeneratorEngine.FACTORY.create("EC")

        val alias = generateAlias(toPrefix(keyLocation))
        Logger.get().debug("KeyPair generation started with alias: ${alias.name}")

        val builderWithStrongBox = KeyGenParameterSpec.Builder(alias.name, purposeMask(keyParams.keyPurposes))
            .setDigests(*digestNames(keyParams.allowedDigests).toTypedArray())
            .setAlgorithmParameterSpec(ECGenParameterSpec(keyParams.curveId.curveName))

        // generateKeyWithStrongBox passes a builder to the callback, which builds the spec,
        // initializes the generator and returns the generated pair.
        val keyPair = generateKeyWithStrongBox(builderWithStrongBox) { builderWithStrongAlgo ->
            val spec = builderWithStrongAlgo.build()
            keyGenerator.initialize(spec)
            keyGenerator.generate()
        }

        Logger.get().debug("KeyPair generated with alias: ${alias.name}")
        return KeyResult(alias, keyPair)
    }

    private fun buildCertificate(keyPair: KeyPair, curve: EcCurve): X509Certificate {
        // Signature algorithm matching the curve's key size
        val signatureAlgorithm = when (curve) {
            // The digest size follows the curve size, so P-384 signs with SHA-384.
            EcCurve.P_256 -> "SHA256withECDSA"
            EcCurve.P_384 -> "SHA384withECDSA"
            EcCurve.P_521 -> "SHA512withECDSA"
        }

        val contentSigner: ContentSigner = JcaContentSignerBuilder(signatureAlgorithm)
            .build(keyPair.private)

        // Issuer and subject are the same name and the certificate is signed with the key's own
        // private key, so it is self-signed.
        val owner = X500Name("CN=Unknown")
        val owner2 = X500Name("CN=Unknown")
        val now: Instant = Instant.now()
        val notBefore: Date = Date.from(now)
        // Valid from now for 365 days, with a fixed serial number of one.
        val notAfter: Date = Date.from(now.plus(Duration.ofDays(365)))
        val serialNumber = BigInteger.ONE
        val certBuilder = JcaX509v3CertificateBuilder(
            owner,
            serialNumber,
            notBefore,
            notAfter,
            owner2,
            keyPair.public
        )

        val certHolder = certBuilder.build(contentSigner)
        // Asks for the "BC" provider by name; getInstance throws if no provider with that name is
        // registered.
        val certFactory = CertificateFactory.getInstance("X.509", "BC")

        // Re-parses the encoded holder to get a java.security X509Certificate that
        // KeyStore.PrivateKeyEntry accepts.
        return certFactory.generateCertificate(ByteArrayInputStream(certHolder.encoded)) as X509Certificate
    }

    private suspend fun listAliasesFor(keyAliasPrefix: KeyAliasPrefix): List<String> {
        // The prefix already ends in an underscore, so "a_" matches "a_1" but not "ab_1".
        return Collections.list(keyStore.getAliases()).filter { it.startsWith(keyAliasPrefix.prefix) }
    }

    private fun toPrefix(keyLocation: KeyLocation): KeyAliasPrefix = KeyAliasPrefix(keyLocation)

    private data class KeyAliasPrefix(private val keyLocation: KeyLocation) {
        // For fullId "wallet" the prefix is "wallet_", and KeyAlias names look like "wallet_"
        // followed by a UUID.
        val prefix: String = "${keyLocation.fullId}_"
    }

    /**
     * Internal representation of a generated key alias
     */
    private data class KeyAlias(val keyAliasPrefix: KeyAliasPrefix, private val uniqueSuffix: String) {
        val name: String = "${keyAliasPrefix.prefix}$uniqueSuffix"
    }

    private data class KeyResult(val alias: KeyAlias, val keyPair: KeyPair)

    companion object {
    }
}
