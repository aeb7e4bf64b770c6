/*
 * Encrypts and decrypts the messages of one mdoc session, with keys derived from the holder's
 * ephemeral private key, the reader's public key and the CBOR session transcript built at
 * construction. The factory's create call takes the private key from an EphemeralKeyProvider, so
 * the cipher matches the public key that provider encodes. Each direction keeps its own mutex,
 * counter and lazily derived key state: decrypt uses the send-side counter and keys, and encrypt
 * uses the receive-side ones. Both counters start at 1 and feed the IV factories.
 */
package app.mdoc.session

import app.crypto.ApduCommand
import app.crypto.EcPublicKeyFactory
import cz.gov.sellalia.library.common.internal.iso.transfer.retrieval.device.crypto.SessionCipherException
import deviceauth.DecryptionKeys
import deviceauth.DeviceKeyProvider
import deviceauth.EReaderKey
import deviceauth.InitializationVectorFactory
import deviceauth.SessionCipher
import deviceauth.SessionKeyDeriver
import deviceauth.SessionTranscript
import deviceauth.SessionTranscriptCbor
import deviceauth.SessionTranscriptEncoder
import deviceauth.SkDeviceKey
import lorlatro.LorlaTroCbor
import lorlatro.EngagementChannel
import kotlinx.coroutines.sync.Mutex
import java.security.PrivateKey
import java.security.interfaces.ECPublicKey

class MdocSessionCipher private constructor(
    lorlaTro: LorlaTroCbor,
    engagementChannel: EngagementChannel,
    private val privateKey: PrivateKey,
    val deviceKeys: EReaderKey
) {
    val sessionCrypto: SessionTranscriptCbor = SessionTranscriptEncoder.instance.encodeSessionTranscript(
        SessionTranscript(lorlaTro, deviceKeys, engagementChannel)
    )

    /**
     * The reader key is converted once at construction, and any failure is rethrown as
     * SessionCipherException with its cause kept, so a bad reader key makes create throw rather
     * than a later decrypt.
     */
    private val publicKey: ECPublicKey = runCatching {
        EcPublicKeyFactory.fromCurve(deviceKeys.dataKey.key)
    }.getOrElse { throw SessionCipherException(it, "mdoc session cipher init failed") }

    private val sendMutex = Mutex()
    /**
     * Post-incremented at each call, so the first decrypt uses counter 1 and the second uses 2,
     * whether or not the earlier call succeeded.
     */
    private var sendSeq: Int = 1
    private var sendState: DecryptionKeys? = null

    // Session keys are derived lazily on first use and cached under the mutex.
    private suspend fun initSendState(): DeviceKeyProvider = DeviceKeyProvider.getOrInit(
        sendMutex,
        { sendState },
        { sendState = SessionKeyDeriver.deriveReaderKeys(sessionCrypto, privateKey, publicKey) }
    )

    private val recvMutex = Mutex()
    private var recvSeq: Int = 1
    private var recvState: SkDeviceKey? = null

    private suspend fun initRecvState(): DeviceKeyProvider = DeviceKeyProvider.getOrInit(
        recvMutex,
        { recvState },
        { recvState = SessionKeyDeriver.deriveDeviceKeys(sessionCrypto, privateKey, publicKey) }
    )

    /**
     * The IV argument is evaluated before the key, so the counter advances even if key derivation
     * then throws.
     */
    // The reader's messages come under SKReader with the reader IV (identifier 0).
    suspend fun decrypt(apdu: ApduCommand): ByteArray = SessionCipher.instance.decrypt(
        InitializationVectorFactory.instance.readerIv(sendSeq++),
        initSendState(),
        apdu
    )

    // The holder's own messages go out under SKDevice with the mdoc IV (identifier 1).
    suspend fun encrypt(encodedData: ByteArray): ApduCommand = SessionCipher.instance.encrypt(
        InitializationVectorFactory.instance.mdocIv(recvSeq++),
        initRecvState(),
        encodedData
    )

    // Named "factory": the session calls MdocSessionCipher.factory.create(...).
    companion object factory {
        suspend fun create(
            eDeviceKeyHolder: EphemeralKeyProvider,
            lorlaTro: LorlaTroCbor,
            handover: EngagementChannel,
            readerKey: EReaderKey,
        ): MdocSessionCipher {
            // Only the private half is passed on; the public half reaches the reader through the
            // engagement encoding instead.
            val keyPair = eDeviceKeyHolder.getKeyPair()
            return MdocSessionCipher(
                lorlaTro = lorlaTro,
                engagementChannel = handover,
                privateKey = keyPair.private,
                deviceKeys = readerKey
            )
        }
    }
}
