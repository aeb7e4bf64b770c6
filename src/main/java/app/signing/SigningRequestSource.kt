/*
 * Builds the device-signed part of a share response for one item. process maps the item into
 * namespaces and authenticates them with a COSE_Sign1 whose payload is detached. The signing key
 * and algorithm come from getSigningData, looked up by the item's document type. The bytes signed
 * are a Sig_structure built from the protected headers and the nonce given to the constructor.
 * protectedHeadersFor runs twice and must encode the same headers both times.
 */
package app.signing

import app.mdoc.DocumentType
import app.session.DocumentMapper
import app.session.DocumentProcessor
import cose.CoseSign1
import cose.ProtectedHeadersCodec
import cose.Sign1Structure
import cose.Sign1StructureEncoder
import cose.Sign1CoseKt
import cz.gov.sellalia.library.common.internal.core.cbor.CborCollection
import cz.gov.sellalia.library.common.internal.iso.transfer.retrieval.device.message.AuthenticationMessage
import cz.gov.sellalia.library.common.internal.iso.transfer.retrieval.device.message.DeviceResponse.V10Response.DeviceSigned
import deviceauth.PrivateKeyHolder
import app.share.ShareResponse.ShareItem
import signature.FormattedSignature
import signature.SignatureAlgorithm
import signature.SignatureSigner

class SigningRequestSource(
    private val getSigningData: suspend (DocumentType) -> RemoteFlowSigningData,
    private val nonce: String,
) : DocumentProcessor {
    private fun protectedHeadersFor(
        algorithm: SignatureAlgorithm,
    ): CoseSign1.ProtectedHeaders {
        val coseAlgorithm = CoseSign1.CoseAlgorithm.fromSigningAlgorithm(algorithm)
        val commonProtectedHeaders = CoseSign1.CommonProtectedHeaders(coseAlgorithm)
        return ProtectedHeadersCodec.INSTANCE.encodeProtectedHeaders(
            commonProtectedHeaders,
            false,
        )
    }

    /**
     * The nonce parameter here only becomes the DocumentType for getSigningData; the signed bytes
     * in signRequest read the class's nonce field instead.
     */
    private suspend fun signNonce(
        nonce: String,
    ): CoseSign1 {
        val documentType = DocumentType.of(
            nonce,
        )
        val signingData = getSigningData(documentType)

        val algorithm = signingData.signatureAlgorithm
        val protectedHeaders = protectedHeadersFor(
            algorithm = algorithm,
        )
        val unprotectedHeaders = CoseSign1.UnprotectedHeaders(
            // No unprotected headers: the empty map 0xA0
            CborCollection.CborMap(byteArrayOf(0xA0.toByte())),
        )
        val privateKeyHolder = signingData.privateKey

        val signature = signRequest(
            signingAlgorithm = algorithm,
            privateKeyHolder = privateKeyHolder,
        )
        return CoseSign1(
            protectedHeaders = protectedHeaders,
            unprotectedHeaders = unprotectedHeaders,
            payload = null, // Data are detached
            signature = signature,
        )
    }

    private suspend fun signRequest(
        signingAlgorithm: SignatureAlgorithm,
        privateKeyHolder: PrivateKeyHolder,
    ): CoseSign1.Signature {
        // Rebuilding the protected headers from the same algorithm keeps them byte-equal to those
        // placed in the CoseSign1, since a verifier recomputes this structure from them; the nonce
        // enters as its UTF-8 bytes.
        val structure = Sign1Structure.CoseSign1Structure(
            protectedHeadersFor(
                algorithm = signingAlgorithm,
            ).value,
            nonce.encodeToByteArray(),
            // Sig_structure's payload must be a byte string; nothing is detached here, so it is empty.
            ByteArray(0),
        )

        // The cast throws ClassCastException if the signer returns any other FormattedSignature
        // kind, so only standard-format signature bytes reach CoseSign1.Signature.create.
        val formattedSignature = SignatureSigner.sign(
            signingMode = SignatureSigner.SigningMode.Default,
            algorithm = signingAlgorithm,
            privateKey = privateKeyHolder.privateKey,
            dataToBeSigned = Sign1CoseKt.toBytes(Sign1StructureEncoder.INSTANCE.encode(
                structure,
            )),
        ) as FormattedSignature.StandardFormatSignature
        return CoseSign1.Signature.create(formattedSignature.bytes())
    }

    override suspend fun process(
        data: ShareItem,
    ): DeviceSigned {
        val nameSpaces = DocumentMapper.INSTANCE.createModel(
            data,
        )

        // The document type string is passed as the nonce argument, so each item's signing data is
        // chosen by its own type.
        val coseSign1 = signNonce(
            nonce = data.documentType.value,
        )
        val deviceAuth = AuthenticationMessage.Signature2(coseSign1)
        return DeviceSigned(
            namespaces = nameSpaces,
            authentication = deviceAuth,
        )
    }
}
