/*
 * Runs the reader side of a device data-retrieval session, with subclasses supplying the transport
 * that reads incoming bytes and sends outgoing messages. retrieveWithRequest turns service options
 * into per-document item requests, adds a generated value to each, encrypts the encoded request
 * and passes a session establishment message to handleSessionMessage. retrieve reads bytes back,
 * decodes the session data, decrypts it, decodes the device response and, for an OK status, runs
 * every document through issuer and device authentication before mapping the results. One
 * ReaderSession instance holds the crypto state for both directions.
 */
package mdoc.session

import app.coroutines.AppDispatchers
import app.device.request.DeviceResponseCbor
import app.device.request.DeviceRequest
import app.device.request.DeviceRequestCodec
import app.device.request.ItemsRequestCodec
import app.device.request.ModelMapper
import app.device.request.SessionDataCbor
import app.device.request.SessionEstablishment
import app.device.request.SessionEstablishmentCodec
import app.handover.session.DeviceResponseHandler
import app.handover.session.DocumentStep
import app.handover.session.IssuerDataAuthDocument
import app.handover.session.BelraRoGenerator
import app.handover.session.ReaderSession
import app.handover.session.ReaderSessionStep
import app.options.ServiceOptions
import app.retrieval.ReaderDocumentsResponse
import app.retrieval.ResponseMapper
import app.retrieval.DataRetrieval
import cz.gov.sellalia.library.common.internal.core.cbor.CborCollection
import cz.gov.sellalia.library.common.internal.iso.transfer.retrieval.device.message.DeviceResponse
import cz.gov.sellalia.library.common.internal.iso.transfer.retrieval.device.message.DeviceResponseCodec
import cz.gov.sellalia.library.common.internal.iso.transfer.retrieval.device.message.DeviceResult
import cz.gov.sellalia.library.common.internal.iso.transfer.retrieval.device.message.SessionDataCodec
import cz.gov.sellalia.library.common.internal.iso.transfer.retrieval.device.message.UnsupportedDeviceResponseStatus
import cz.gov.sellalia.library.common.internal.iso.transfer.retrieval.device.message.UnsupportedSessionDataStatus
import lorlatro.LorlaTro
import lorlatro.LorlaTroCbor
import lorlatro.EngagementChannel

abstract class SessionRetriever(
    params: Params,
    dependencies: Dependencies,
) : DataRetrieval {
    /**
     * Its engagement is also passed to the BelraRo generator and the device-response handler
     * below, so all three work from the same session transcript.
     */
    private val sessionCrypto = ReaderSession(
        security = params.security,
        lorlaTro = params.lorlaTro,
        handover = params.handover,
    )

    private val belraRoHelper = BelraRoGenerator(
        belraRoDataProvider = dependencies.belraRoDataProvider,
        sessionTranscript = sessionCrypto.engagement,
    )

    private val issuerAuthenticator = dependencies.issuerDataAuthenticator

    /**
     * The handler is built from this session's key provider and engagement, so it is tied to this
     * retriever's session.
     */
    private val mdocAuthenticator = dependencies.mdocAuthenticatorFactory.create(
        sessionCrypto.keyProvider,
        sessionCrypto.engagement,
    )

    // Reads the raw session data bytes received from the device.
    protected abstract suspend fun readSessionBytes(): ByteArray

    // Sends the encoded session establishment message to the device.
    protected abstract suspend fun handleSessionMessage(establishment: CborCollection)

    /**
     * The raw bytes are wrapped as a CBOR map and decoded; any failure status thrown further down
     * propagates to the caller.
     */
    override suspend fun retrieve(): ReaderDocumentsResponse =
        readSessionBytes().let { bytes -> parseSessionData(SessionDataCbor(CborCollection.CborMap(bytes))) }

    /**
     * Session settings that ReaderSession is built from.
     */
    data class Params(
        val security: LorlaTro.EngagementV10.Security,
        val lorlaTro: LorlaTroCbor,
        val handover: EngagementChannel
    )

    /**
     * Collaborators used for request generation, issuer checks and device-response handling.
     */
    data class Dependencies(
        val belraRoDataProvider: ReaderSessionStep,
        val issuerDataAuthenticator: DocumentStep,
        val mdocAuthenticatorFactory: DeviceResponseHandler.DeviceResponseHandlerFactory,
        val appDispatchers: AppDispatchers
    )

    /**
     * Produces one RetrievedDocument per entry in status.documents, in the same order, with the
     * issuer step's result as metadata; no documents gives an empty list.
     */
    private suspend fun fetchIssuerData(status: DeviceResponse.V10Response.Status.OkStatus): List<RetrievedDocument> {
        return status.documents.map { issuerData ->
            val document = IssuerDataAuthDocument(issuerData.documentType, issuerData.issuerSigned)
            val mdl = issuerAuthenticator.process(document)

            RetrievedDocument(
                document = issuerData,
                metadata = mdl
            )
        }
    }

    /**
     * Each document goes to the device-response handler; its return value is not used here.
     */
    private suspend fun verifyIssuerData(status: DeviceResponse.V10Response.Status.OkStatus) {
        status.documents.forEach { issuerData ->
            mdocAuthenticator.handle(issuerData)
        }
    }

    /**
     * Issuer processing runs over all documents first, then device verification; also hands the
     * issuer list on unchanged, so the mapper receives it together with the response's
     * documentErrors.
     */
    private suspend fun decodeItems(status: DeviceResponse.V10Response.Status.OkStatus) =
        fetchIssuerData(status).also { verifyIssuerData(status) }.let {
            ResponseMapper.INSTANCE.buildDocumentResponse(it, status.documentErrors)
        }

    private suspend fun processResponseItems(response: DeviceResponse.V10Response): ReaderDocumentsResponse {
        // An OK status is decoded into documents, while a bare status code ends retrieval with an
        // exception that carries that status.
        return when (val status = response.status) {
            is DeviceResponse.V10Response.Status.OkStatus -> decodeItems(status)
            is DeviceResponse.V10Response.Status.StatusCode -> throw UnsupportedDeviceResponseStatus(
                status
            )
        }
    }

    /**
     * Only a Success result continues to decryption; any other result throws with its status.
     */
    private suspend fun parseSessionData(sessionData: SessionDataCbor) = when (val result =
        SessionDataCodec.INSTANCE.decode(sessionData)) {
        is DeviceResult.Success -> readDeviceResponse(result)
        else -> throw UnsupportedSessionDataStatus(result.status)
    }

    private suspend fun readDeviceResponse(result: DeviceResult.Success) =
        // The device's response comes under SKDevice: decrypt it.
        sessionCrypto.decryptMessage(result.data).let { bytes ->
            val reader = DeviceResponseCbor(CborCollection.CborMap(bytes))
            // The decoded response is narrowed to the V10 form before its status is examined.
            val response = when (val decoded = DeviceResponseCodec.INSTANCE.decode(reader)) {
                is DeviceResponse.V10Response -> decoded
            }

            processResponseItems(response)
        }

    override suspend fun retrieveWithRequest(options: ServiceOptions) {
        // Options become device requests and then encoded items requests, one per requested
        // document.
        val documentRequests = ModelMapper.toDeviceRequests(options)
        val belraRoItemsRequests = ItemsRequestCodec.encodeItemsRequests(documentRequests)

        // Each items request is paired with its own BelraRo value, generated from that same item.
        val docRequests = belraRoItemsRequests.map { item ->
            DeviceRequest.DeviceRequestV10.DocumentRequest(
                itemsRequest = item,
                belraRo = belraRoHelper.generateBelraRo(item)
            )
        }

        val deviceRequestMessage =
            DeviceRequest.DeviceRequestV10(documentRequests = docRequests)
                .let { DeviceRequestCodec.encode(it)}

        // The request goes out under SKReader: encrypt it.
        val encoded = sessionCrypto.encryptMessage(deviceRequestMessage.bytes)
        // The reader's session parameters travel next to the encrypted request, so both reach the
        // device in one message.
        val establishment = SessionEstablishment(
            eReaderKey = sessionCrypto.sessionParams,
            deviceRequest = encoded
        )

        val cbor = SessionEstablishmentCodec.encodeSessionEstablishment(establishment).cbor

        // Sending is left to the subclass's transport.
        handleSessionMessage(cbor)
    }
}
