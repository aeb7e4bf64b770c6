package app.handover.session

import app.crypto.ApduCommand
import cose.CoseCurveKey
import cz.gov.sellalia.library.common.internal.iso.transfer.retrieval.device.crypto.SessionCipherException
import deviceauth.DecryptionKeys
import deviceauth.DeviceKeyProvider
import deviceauth.EReaderKey
import deviceauth.InitializationVectorFactory
import deviceauth.KeyProvider
import deviceauth.SessionCipher
import deviceauth.SessionKeyDeriver
import deviceauth.SessionTranscript
import deviceauth.SessionTranscriptCbor
import deviceauth.SessionTranscriptEncoder
import deviceauth.SkDeviceKey
import lorlatro.LorlaTro.EngagementV10.Security
import lorlatro.LorlaTroCbor
import lorlatro.EngagementChannel
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.security.interfaces.ECPublicKey

/**
 * Holds one reader-side session: the reader key pair created at construction, the encoded session
 * transcript, and separate keys and IV counters for each direction.
 */
class ReaderSession(
    security: Security,
    lorlaTro: LorlaTroCbor,
    handover: EngagementChannel,
) {
    val sessionParams: EReaderKey
    val keyProvider: KeyProvider<EReaderKey>
    private val readerPublicKey: ECPublicKey

    val engagement: SessionTranscriptCbor

    private val encryptionMutex = Mutex()
    private var encryptionKeys: DecryptionKeys? = null

    // Message counter for the encryption IV; starts at 1 and increments once per
    // message sent through this cipher.
    private var encryptionCounter: Int = 1
    private val encryptionCounterMutex = Mutex()

    private val decryptionMutex = Mutex()
    private var decryptionKeys: SkDeviceKey? = null

    // Message counter for the decryption IV; starts at 1 and increments once per
    // message received through this cipher.
    private var decryptionCounter: Int = 1

    init {
        try {
            // Only P-256 device keys are handled here.
            val pair =
                when (val key = security.eDeviceKey.key.key) {
                    is CoseCurveKey.P256 -> EReaderKeyGenerator(key).createReaderKeys()
                }

            sessionParams = pair.eReaderKeyPublic
            @Suppress("UNCHECKED_CAST")
            keyProvider = pair.eReaderKeyPrivate as KeyProvider<EReaderKey>
            readerPublicKey = pair.eDeviceECKey
        } catch (throwable: Throwable) {
            throw SessionCipherException(throwable, "reader session cipher init failed")
        }

        // Runs after the key step because the transcript is built from sessionParams. A failure in
        // either step surfaces as SessionCipherException.
        try {
            val transcriptSource = SessionTranscript(lorlaTro, sessionParams, handover)
            engagement = SessionTranscriptEncoder.instance.encodeSessionTranscript(transcriptSource)
        } catch (throwable: Throwable) {
            throw SessionCipherException(throwable, "reader session cipher init failed")
        }
    }

    /**
     * Arguments are evaluated in order, so the counter advances before the key is derived. A
     * failed derivation still uses up that counter value. The first message uses counter 1.
     * The reader encrypts what it sends with SKReader and the reader IV (ISO 18013-5 9.1.1.5).
     */
    suspend fun encryptMessage(message: ByteArray): ApduCommand =
        SessionCipher.instance.encrypt(
            InitializationVectorFactory.instance.readerIv(encryptionCounterMutex.withLock { encryptionCounter++ }),
            deriveEncryptionKeys(),
            message,
        )

    // What the mdoc sends is decrypted with SKDevice and the mdoc IV.
    suspend fun decryptMessage(message: ApduCommand): ByteArray =
        SessionCipher.instance.decrypt(
            InitializationVectorFactory.instance.mdocIv(decryptionCounter++),
            deriveDecryptionKeys(),
            message,
        )

    /**
     * The key is derived on first use under encryptionMutex and cached in encryptionKeys.
     * Derivation needs engagement, which init always sets.
     */
    private suspend fun deriveEncryptionKeys() =
        DeviceKeyProvider.getOrInit(encryptionMutex, { encryptionKeys }) {
            val key = keyProvider.privateKey
            val keys = SessionKeyDeriver.deriveReaderKeys(engagement, key, readerPublicKey)
            encryptionKeys = keys
        }

    /**
     * Works like encryption, but with device keys and its own mutex and cache.
     */
    private suspend fun deriveDecryptionKeys() =
        DeviceKeyProvider.getOrInit(decryptionMutex, { decryptionKeys }) {
            val key = keyProvider.privateKey
            val keys = SessionKeyDeriver.deriveDeviceKeys(engagement, key, readerPublicKey)
            decryptionKeys = keys
        }
}
