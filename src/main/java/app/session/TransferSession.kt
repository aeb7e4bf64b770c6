/*
 * For each shared document item, builds the device-signed part of a device response, with an
 * HMAC-256 MAC over the item's namespaces. process drives the flow. One private helper derives the
 * MAC key from the document type's private key, the reader key and the session transcript. The
 * other encodes the protected headers. The same headers value feeds the MAC computation and is
 * stored in the result, so the tag always travels with the headers it was computed with.
 */
package app.session

import app.mdoc.DocumentType
import app.share.ShareResponse
import cose.CoseMac0
import app.crypto.MacAlgorithm
import cz.gov.sellalia.library.common.internal.iso.transfer.retrieval.device.message.AuthenticationMessage
import cz.gov.sellalia.library.common.internal.iso.transfer.retrieval.device.message.DeviceResponse
import deviceauth.DeviceAuthentication
import deviceauth.DeviceMacFactory
import deviceauth.DeviceMessageCodec
import deviceauth.EMacKey
import deviceauth.EMacKeyDeriver
import deviceauth.EReaderKey
import deviceauth.PrivateKeyHolder
import deviceauth.SessionTranscriptCbor

class TransferSession(
    private val deviceKeys: EReaderKey,
    private val sessionEncryption: SessionTranscriptCbor,
    private val privateKeyProvider: suspend (DocumentType) -> PrivateKeyHolder
) : DocumentProcessor{


    private suspend fun fetchDeviceKey(docType: DocumentType): EMacKey {
        val deviceKey = privateKeyProvider(docType)

        // The key is derived again on each call, so every processed item triggers one provider
        // lookup for its document type.
        return EMacKeyDeriver.deriveEMacKeyFromRemote(deviceKey, deviceKeys, sessionEncryption)
    }

    private fun createHmacKey(): CoseMac0.ProtectedHeaders {
        val headers = AuthenticationMessage.Mac.ProtectedHeaders(MacAlgorithm.HMAC_256)
        return DeviceMessageCodec.instance.encodeMessageHeaders(headers)
    }


    override suspend fun process(item: ShareResponse.ShareItem): DeviceResponse.V10Response.DeviceSigned {
        val eMacKey = fetchDeviceKey(item.documentType)
        // Encoded once and reused below for both the MAC input and the returned message.
        val headers = createHmacKey()
        val namespaces = DocumentMapper.INSTANCE.createModel(item)
        // Built from the session transcript, the document type and the same namespaces placed in
        // the response, and this is the input the MAC is computed over.
        val deviceAuth = DeviceAuthentication(sessionEncryption, item.documentType, namespaces)
        val macResult = DeviceMacFactory.instance.computeEMac(eMacKey, deviceAuth, headers)

        return DeviceResponse.V10Response.DeviceSigned(
            namespaces = namespaces,
            authentication = AuthenticationMessage.Mac(
                headers,
                CoseMac0.Tag(macResult.bytes)
            )
        )

    }

}
