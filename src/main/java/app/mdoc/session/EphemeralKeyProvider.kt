/*
 * Holds one lazily generated P-256 key pair per provider instance and hands it out as the raw
 * pair, the EC public key, a COSE-encoded public key wrapped in PublicDataSourceImpl, or an
 * engagement Security entry pairing that encoding with CipherSuite.ONE. Every accessor goes
 * through ensureKeyPair, so all callers of one instance share the same pair, and the mutex stops
 * two concurrent first calls from each generating one.
 */
package app.mdoc.session

import app.coroutines.AppDispatchers
import cose.CoseCurveKey
import cose.KeyLocation
import cose.CoseKeyCodec
import deviceauth.EcCurve
import deviceauth.PublicDataSource.PublicDataSourceImpl
import lorlatro.CipherSuite
import lorlatro.LorlaTro
import keystore.EcKeyPairFactory
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import java.security.KeyPair
import java.security.interfaces.ECPublicKey

class EphemeralKeyProvider(
    private val appDispatchers: AppDispatchers
) {

    private val mutex = Mutex()
    /**
     * Null until the first accessor call; only written inside the mutex and never cleared, so the
     * pair lives as long as this instance.
     */
    private var keyPair: KeyPair? = null

    suspend fun getPublicKey(): ECPublicKey = getKeyPair().public as ECPublicKey

    suspend fun getKeyPair(): KeyPair {
        return ensureKeyPair()
    }

    // The P-256 key pair is generated once, off the caller's thread, and reused afterwards.
    private suspend fun ensureKeyPair(): KeyPair = mutex.withLock {
        if (keyPair == null) {
            keyPair = withContext(appDispatchers.io) {
                EcKeyPairFactory.INSTANCE.generateKeyPair(EcCurve.P_256)
            }
        }
        requireNotNull(keyPair)
    }

    /**
     * Re-encodes on every call, but the key underneath stays the same after the first generation.
     */
    suspend fun observePublicKey(): PublicDataSourceImpl {
        val publicKey = getPublicKey()
        val curvePublicKey = CoseCurveKey.P256(publicKey)
        val coseKey = KeyLocation(curvePublicKey)
        val encodedPublicKey = CoseKeyCodec.INSTANCE.encodeCoseKey(coseKey)
        return PublicDataSourceImpl(encodedPublicKey)
    }

    suspend fun derivePublicKeyPair(): LorlaTro.EngagementV10.Security {
        return LorlaTro.EngagementV10.Security(
            cipherSuiteId = CipherSuite.ONE,
            eDeviceKey = observePublicKey()
        )
    }
}
