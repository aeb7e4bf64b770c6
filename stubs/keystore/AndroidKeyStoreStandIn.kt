/*
 * Stand-in for Android's "AndroidKeyStore" JCA provider, which Robolectric doesn't have. It is not the
 * device's key store: keys are made by the JVM's own providers and kept in memory for the process, under the
 * aliases and with the sizes and curves that each KeyGenParameterSpec asks for. A key pair gets a self-signed
 * certificate, as on a device, so that a PrivateKeyEntry carries its public key. The host installs it.
 */
package standin.keystore

import android.security.keystore.KeyGenParameterSpec
import org.bouncycastle.asn1.x500.X500Name
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder
import java.io.InputStream
import java.io.OutputStream
import java.math.BigInteger
import java.security.Key
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.KeyPairGeneratorSpi
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.PrivateKey
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.SecureRandom
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import java.util.Enumeration
import java.util.concurrent.ConcurrentHashMap
import javax.crypto.KeyGenerator
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey

/**
 * Keeps every key in one process-wide map in the companion: the generator classes store each new
 * key under the spec's alias, and Store reads, lists and deletes from that same map, so install()
 * must run before any JCA lookup of "AndroidKeyStore".
 */
class AndroidKeyStoreStandIn : Provider("AndroidKeyStore", "1.0", "In-memory stand-in for Android's key store") {
    init {
        put("KeyStore.AndroidKeyStore", Store::class.java.name)
        put("KeyPairGenerator.RSA", RsaPairs::class.java.name)
        put("KeyPairGenerator.EC", EcPairs::class.java.name)
        put("KeyGenerator.AES", AesKeys::class.java.name)
        put("KeyGenerator.HmacSHA256", HmacKeys::class.java.name)
    }

    private class Entry(val key: Key, val chain: Array<Certificate>?, val created: Date = Date())

    class Store : KeyStoreSpi() {
        // As on a device, entries need no password.
        override fun engineGetEntry(alias: String, protParam: KeyStore.ProtectionParameter?): KeyStore.Entry? {
            val entry = entries[alias] ?: return null
            return when (val key = entry.key) {
                is PrivateKey -> KeyStore.PrivateKeyEntry(key, entry.chain)
                is SecretKey -> KeyStore.SecretKeyEntry(key)
                else -> null
            }
        }

        override fun engineGetKey(alias: String, password: CharArray?): Key? = entries[alias]?.key
        override fun engineGetCertificateChain(alias: String): Array<Certificate>? = entries[alias]?.chain
        override fun engineGetCertificate(alias: String): Certificate? = entries[alias]?.chain?.firstOrNull()
        override fun engineGetCreationDate(alias: String): Date? = entries[alias]?.created
        // Android's key store takes a KeyProtection for an imported key; here it only keeps the key.
        override fun engineSetEntry(alias: String, entry: KeyStore.Entry, protParam: KeyStore.ProtectionParameter?) {
            entries[alias] = when (entry) {
                is KeyStore.PrivateKeyEntry -> Entry(entry.privateKey, entry.certificateChain)
                is KeyStore.SecretKeyEntry -> Entry(entry.secretKey, null)
                else -> throw KeyStoreException("unsupported entry ${entry.javaClass.name}")
            }
        }

        override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<Certificate>?) {
            entries[alias] = Entry(key, chain)
        }
        override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<Certificate>?) =
            throw UnsupportedOperationException("encoded keys are not imported")
        override fun engineSetCertificateEntry(alias: String, cert: Certificate) =
            throw UnsupportedOperationException("certificates are not imported")
        override fun engineDeleteEntry(alias: String) { entries.remove(alias) }
        override fun engineAliases(): Enumeration<String> = Collections.enumeration(entries.keys.toList())
        override fun engineContainsAlias(alias: String) = entries.containsKey(alias)
        override fun engineSize() = entries.size
        override fun engineIsKeyEntry(alias: String) = entries.containsKey(alias)
        override fun engineIsCertificateEntry(alias: String) = false
        override fun engineGetCertificateAlias(cert: Certificate): String? =
            entries.entries.firstOrNull { it.value.chain?.firstOrNull() == cert }?.key
        override fun engineStore(stream: OutputStream?, password: CharArray?) = Unit
        override fun engineLoad(stream: InputStream?, password: CharArray?) = Unit
    }

    abstract class Pairs(private val algorithm: String, private val defaultSize: Int) : KeyPairGeneratorSpi() {
        private var spec: KeyGenParameterSpec? = null

        override fun initialize(keysize: Int, random: SecureRandom?) =
            throw UnsupportedOperationException("AndroidKeyStore keys need a KeyGenParameterSpec")

        override fun initialize(params: AlgorithmParameterSpec, random: SecureRandom?) {
            spec = params as KeyGenParameterSpec
        }

        override fun generateKeyPair(): KeyPair {
            val spec = checkNotNull(spec) { "not initialized" }
            val generator = KeyPairGenerator.getInstance(algorithm)
            val curve = spec.algorithmParameterSpec
            // Only the size or curve is taken from the spec; purposes, digests and
            // user-authentication rules are not enforced on the keys, unlike Android's key store,
            // and these JVM keys give out their encoded bytes, which Android's private and secret
            // keys don't.
            if (curve != null) generator.initialize(curve) else generator.initialize(if (spec.keySize > 0) spec.keySize else defaultSize)
            val pair = generator.generateKeyPair()
            // Subject and issuer are CN=<alias>, with a fixed serial and dates; the spec's
            // certificate subject, serial and validity are ignored here, while Android's key store
            // writes them into this certificate.
            val name = X500Name("CN=${spec.keystoreAlias}")
            val signer = JcaContentSignerBuilder(if (algorithm == "EC") "SHA256withECDSA" else "SHA256withRSA").build(pair.private)
            val certificate = JcaX509CertificateConverter().getCertificate(
                JcaX509v3CertificateBuilder(name, BigInteger.ONE, Date(0), Date(4102444800000), name, pair.public).build(signer),
            )
            entries[spec.keystoreAlias] = Entry(pair.private, arrayOf(certificate))
            return pair
        }
    }

    class RsaPairs : Pairs("RSA", 2048)
    class EcPairs : Pairs("EC", 256)

    abstract class Secrets(private val algorithm: String, private val defaultSize: Int) : KeyGeneratorSpi() {
        private var spec: KeyGenParameterSpec? = null

        override fun engineInit(random: SecureRandom?) =
            throw UnsupportedOperationException("AndroidKeyStore keys need a KeyGenParameterSpec")
        override fun engineInit(keysize: Int, random: SecureRandom?) = engineInit(random)
        override fun engineInit(params: AlgorithmParameterSpec, random: SecureRandom?) {
            spec = params as KeyGenParameterSpec
        }

        override fun engineGenerateKey(): SecretKey {
            val spec = checkNotNull(spec) { "not initialized" }
            val key = KeyGenerator.getInstance(algorithm).apply { init(if (spec.keySize > 0) spec.keySize else defaultSize) }.generateKey()
            entries[spec.keystoreAlias] = Entry(key, null)
            return key
        }
    }

    class AesKeys : Secrets("AES", 256)
    class HmacKeys : Secrets("HmacSHA256", 256)

    companion object {
        private val entries = ConcurrentHashMap<String, Entry>()

        /**
         * Registers the stand-in, as a device has its provider from the start. One registered from another
         * class loader (another Robolectric sandbox) is replaced, since it knows other framework classes.
         */
        fun install() {
            if (Security.getProvider("AndroidKeyStore")?.javaClass == AndroidKeyStoreStandIn::class.java) return
            Security.removeProvider("AndroidKeyStore")
            Security.addProvider(AndroidKeyStoreStandIn())
        }
    }
}
