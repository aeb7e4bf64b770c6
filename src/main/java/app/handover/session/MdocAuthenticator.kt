/*
 * Handles a document in a device response by checking its device authentication with the reader's
 * ephemeral private key and the session transcript. MAC authentication goes to a new
 * DeviceAuthHandler per document. The signature variant raises an error. Every failure leaves
 * handle as an MdocAuthException, wrapping other throwables as the cause. The nested factory
 * builds one authenticator per key and transcript pair.
 */
package app.handover.session

import cz.gov.sellalia.library.common.internal.iso.transfer.retrieval.device.message.AuthenticationMessage
import cz.gov.sellalia.library.common.internal.iso.transfer.retrieval.device.message.DeviceResponse
import cz.gov.sellalia.library.reader.transfer.retrieval.device.crypto.MdocAuthException
import deviceauth.EReaderKey
import deviceauth.KeyProvider
import deviceauth.SessionTranscriptCbor

class MdocAuthenticator(
    private val eReaderKeyPrivate: KeyProvider<EReaderKey>,
    private val sessionTranscript: SessionTranscriptCbor
) : DeviceResponseHandler {

    /**
     * The factory lets the caller supply the reader key and transcript once the session is known.
     */
    class MdocAuthenticatorFactory : DeviceResponseHandler.DeviceResponseHandlerFactory {
        override fun create(
            deviceKeys: KeyProvider<EReaderKey>,
            sessionTranscript: SessionTranscriptCbor
        ): DeviceResponseHandler =
            MdocAuthenticator(
                eReaderKeyPrivate = deviceKeys,
                sessionTranscript = sessionTranscript
            )
    }

    override suspend fun handle(document: DeviceResponse.V10Response.Document) {
        try {
            // The when covers Mac and Signature2. The Signature2 branch calls error, which throws
            // IllegalStateException, and that exception is wrapped below.
            when (val macAuthentication = document.deviceSigned.authentication) {
                is AuthenticationMessage.Mac -> DeviceAuthHandler(
                    eReaderKeyPrivate = eReaderKeyPrivate,
                    sessionTranscript = sessionTranscript,
                    macAuth = macAuthentication,
                    document = document
                ).authenticateDocument()

                is AuthenticationMessage.Signature2 -> error("Device auth signature not supported yet")
            }
        } catch (e: MdocAuthException) {
            // already an MdocAuthException, pass it on unwrapped
            throw e
        } catch (th: Throwable) {
            // Any other Throwable, including MAC or authorization failures that are not
            // MdocAuthException, becomes the cause of a new MdocAuthException.
            throw MdocAuthException(th)
        }
    }
}
