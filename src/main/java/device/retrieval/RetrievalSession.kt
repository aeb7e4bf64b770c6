/*
 * Runs one device-retrieval exchange on the holder side. A subclass supplies the transport:
 * reading the session establishment bytes, opening or awaiting a connection, and sending a CBOR
 * message. This class decodes the establishment, derives the session cipher from the reader's key,
 * builds the reader authenticator from that cipher, and then decrypts and authenticates each
 * document request. collectResults must finish before exchangeMessage, because both read the
 * cipher it stores. SessionManager builds one session per registered factory, opens them all at
 * once and returns the one whose openConnection completes first.
 */
package device.retrieval

import app.certificate2.CertificateOwnerName
import app.coroutines.AppDispatchers
import app.device.request.DeviceRequest
import app.device.request.DeviceRequestCbor
import app.device.request.DeviceRequestCodec
import app.device.request.ItemsRequestCodec
import app.device.request.ModelMapper
import app.device.request.SessionEstablishmentCbor
import app.device.request.SessionEstablishmentCodec
import app.document.ReaderService
import app.share.ShareResponse
import app.mdoc.session.DocumentProcessor
import app.mdoc.session.EphemeralKeyProvider
import app.mdoc.session.MdocSessionCipher
import app.mdoc.session.BelraRoDocument
import app.session.TransferSession
import app.util.Clock
import cz.gov.sellalia.citizen.mdoc.flow.iso.transfer.retrieval.device.ConnectionException
import cz.gov.sellalia.library.common.internal.core.cbor.CborCollection
import cz.gov.sellalia.library.common.internal.iso.transfer.retrieval.device.message.DeviceResponse
import cz.gov.sellalia.library.common.internal.iso.transfer.retrieval.device.message.DeviceResponseCodec
import cz.gov.sellalia.library.common.internal.iso.transfer.retrieval.device.message.DeviceResult
import cz.gov.sellalia.library.common.internal.iso.transfer.retrieval.device.message.SessionDataCodec
import deviceauth.EReaderKey
import deviceauth.SessionTranscriptCbor
import lorlatro.LorlaTroCbor
import lorlatro.EngagementChannel
import document.ExtendedDocumentRequest
import app.events.Disconnection
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.selects.select
import trustedlist.TrustedListRepository

abstract class RetrievalSession(
    private val params: Params,
    private val dependencies: Dependencies,
) {
    data class Params(
        val bleServiceUuid: UUID,
        val eDeviceKeyHolder: EphemeralKeyProvider,
        val lorlaTro: LorlaTroCbor,
        val handover: EngagementChannel,
    )

    data class Dependencies(
        val documentRepository: ReaderService,
        val trustedListRepository: TrustedListRepository,
        val dateProvider: Clock,
        val appDispatchers: AppDispatchers,
        val readerAuthenticatorFactory: DocumentProcessor.DocumentProcessorFactory,
    )

    /**
     * Both fields stay null until collectResults runs the handshake, and their accessors throw
     * IllegalStateException before that point.
     */
    private var cryptography: MdocSessionCipher? = null
    private var readerAuthenticator: DocumentProcessor? = null

    /**
     * This is built on first use inside exchangeMessage, so it captures whichever cipher is stored
     * at that moment. The private key provider throws IllegalStateException when the repository
     * has no key for the requested document type.
     */
    private val lazySession: TransferSession by lazy {
        TransferSession(
            deviceKeys = getCryptography().deviceKeys,
            sessionEncryption = getCryptography().sessionCrypto,
            privateKeyProvider = { documentType ->
                val privateKey =
                    dependencies.documentRepository.getPrivateKey(documentType.value)

                checkNotNull(privateKey) { "SDeviceKey.Private is missing" }
            }
        )
    }

    abstract val scope: Flow<Disconnection>

    /**
     * This throws IllegalStateException until collectResults has assigned the cipher, which guards
     * any call made out of order.
     */
    private fun getCryptography(): MdocSessionCipher {
        return checkNotNull(cryptography) { "Session cryptography accessed before initialization" }
    }

    private fun getReaderAuthenticator(): DocumentProcessor {
        return checkNotNull(readerAuthenticator) { "Reader authenticator accessed before initialization" }
    }

    private fun createAuthenticator(transcript: SessionTranscriptCbor): DocumentProcessor {
        return dependencies.readerAuthenticatorFactory.create(transcript)
    }

    /**
     * The cipher comes from the holder's ephemeral key provider, the engagement bytes and the
     * handover given in Params, combined with the reader's ephemeral key taken from the session
     * establishment.
     */
    private suspend fun performHandshake(readerKey: EReaderKey): MdocSessionCipher {
        return MdocSessionCipher.factory.create(
            eDeviceKeyHolder = params.eDeviceKeyHolder,
            lorlaTro = params.lorlaTro,
            handover = params.handover,
            readerKey = readerKey,
        )
    }

    /**
     * The decrypted bytes are wrapped as a CBOR map before the request codec reads them.
     */
    private fun decodeMessage(bytes: ByteArray): DeviceRequest {
        return DeviceRequestCodec.decode(
            DeviceRequestCbor(CborCollection.CborMap(bytes))
        )
    }

    private suspend fun authenticate(document: BelraRoDocument): CertificateOwnerName {
        return getReaderAuthenticator().process(document)
    }

    /**
     * Each entry is checked on its own, by pairing its items request with its belraRo. The
     * processor's result names the certificate owner who signed the request.
     */
    private suspend fun authenticateEntry(request: DeviceRequest.DeviceRequestV10.DocumentRequest): CertificateOwnerName {
        return authenticate(
            document = BelraRoDocument(
                request.itemsRequest,
                request.belraRo,
            ),
        )
    }

    protected abstract suspend fun handleMessage(message: CborCollection)

    abstract suspend fun awaitConnection()

    abstract suspend fun openConnection()

    protected abstract suspend fun readLorlaTro(): ByteArray

    /**
     * The order of steps matters. The cipher must exist before the authenticator is created from
     * its session crypto, and both must exist before any entry is decrypted or checked. Any
     * decoding or authentication failure aborts the whole call, so no partial list is returned. A
     * request with no document entries yields an empty list of entries.
     */
    suspend fun collectResults(): DocumentRequests {
        val request = readLorlaTro()

        val sessionRequest = SessionEstablishmentCodec.decodeSessionEstablishment(
            SessionEstablishmentCbor(CborCollection.CborMap(request))
        )

        cryptography = performHandshake(
            readerKey = sessionRequest.eReaderKey,
        )

        readerAuthenticator = createAuthenticator(
            transcript = this.getCryptography().sessionCrypto
        )

        val decryptedDeviceRequest = getCryptography().decrypt(sessionRequest.deviceRequest)

        // Only the V10 request format is accepted, and any other decoded version throws
        // IllegalStateException.
        val deviceRequest = when (val decoded = decodeMessage(decryptedDeviceRequest)) {
            is DeviceRequest.DeviceRequestV10 -> decoded
            else -> error("Unsupported device request version")
        }

        val requests = mutableListOf<ExtendedDocumentRequest>()

        for (request in deviceRequest.documentRequests) {
            val certifier = authenticateEntry(request)

            val itemsRequest = ItemsRequestCodec.decodeItemsRequest(
                request.itemsRequest
            )

            requests += ExtendedDocumentRequest(
                documentRequest = ModelMapper.toModelRequest(itemsRequest),
                certifier = certifier,
            )
        }

        return DocumentRequests(
            entries = requests,
        )
    }

    /**
     * This swallows every failure from awaitConnection except cancellation, which is rethrown so
     * that structured cancellation still works. SessionManager calls it on the sessions that did
     * not win.
     */
    suspend fun runSession() {
        try {
            awaitConnection()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            // Failures are ignored, only cancellation is propagated
        }
    }

    /**
     * This needs collectResults to have run first, or getCryptography throws. The share response
     * is mapped into a device response, and the mapper's tokens are processed through lazySession.
     * A result that is not V10Response fails the cast with ClassCastException. The encoded bytes
     * are encrypted, wrapped as a successful session-data message and handed to the subclass to
     * send.
     */
    suspend fun exchangeMessage(response: ShareResponse) {
        val c = getCryptography()

        val deviceResponse = ShareItemsMapper.buildResult(response) { token ->
            lazySession.process(token)
        } as DeviceResponse.V10Response
        val responseBytes = DeviceResponseCodec.INSTANCE.encode(deviceResponse).bytes

        val encrypted = c.encrypt(responseBytes)

        val message = SessionDataCodec.INSTANCE.encode(DeviceResult.Success(encrypted)).cborMap

        handleMessage(message)
    }

    /**
     * setParams must be called before listen, and every factory added by then takes part in the
     * next listen call.
     */
    class SessionManager {
        private var params: Params? = null
        private val factories = mutableListOf<SessionFactory>()

        fun interface SessionFactory {
            fun createSession(params: Params): RetrievalSession
        }

        fun addFactory(factory: SessionFactory) {
            factories.add(factory)
        }

        fun setParams(params: Params) {
            this.params = params
        }

        /**
         * Each call builds fresh sessions from every factory. If listening is cancelled, every
         * session is run through runSession and the cancellation is rethrown. Any other failure
         * does the same but is rethrown wrapped in ConnectionException.
         */
        suspend fun listen(): RetrievalSession {
            val sessions = factories.map { it.createSession(requireParams()) }
            return try {
                runWithScope(sessions)
            } catch (e: CancellationException) {
                runEachSession(sessions)
                throw e
            } catch (e: Throwable) {
                runEachSession(sessions)
                throw ConnectionException(e)
            }
        }

        private fun requireParams(): Params {
            return params
                ?: error("Params needs to be set before listening for device retrieval connections")
        }

        /**
         * coroutineScope returns only after all its children finish. The winner is returned only
         * after every other session's runSession has completed, one after another.
         */
        private suspend fun runWithScope(
            sessions: List<RetrievalSession>,
        ): RetrievalSession {
            return coroutineScope {
                val deferredSessions = createSessions(
                    sessions = sessions,
                    scope = this,
                )

                val session = awaitAllSessions(
                    deferredSessions = deferredSessions,
                )

                // Cancelling stops the openConnection calls still pending on the losing sessions.
                // The winner's deferred has already completed, so cancelling it has no effect.
                deferredSessions.forEach { it.cancel() }

                // Every session other than the first one to connect is run to completion
                sessions.forEach { other ->
                    if (other !== session) {
                        other.runSession()
                    }
                }

                session
            }
        }

        private suspend fun runEachSession(sessions: List<RetrievalSession>) {
            sessions.forEach { it.runSession() }
        }

        /**
         * Each deferred runs openConnection in the given scope and then yields its own session, so
         * the select can return the session directly.
         */
        private fun createSessions(
            sessions: List<RetrievalSession>,
            scope: CoroutineScope,
        ) = sessions.map { session ->
            scope.async {
                session.openConnection()
                session
            }
        }

        /**
         * select resumes with the first deferred to complete. If that deferred failed, onAwait
         * rethrows its exception, and the error reaches the catch blocks in listen.
         */
        private suspend fun awaitAllSessions(
            deferredSessions: List<Deferred<RetrievalSession>>,
        ) = select<RetrievalSession> {
            deferredSessions.forEach { deferredSession ->
                deferredSession.onAwait { it }
            }
        }
    }
}
