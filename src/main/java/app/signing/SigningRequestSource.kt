package app.signing

import app.cbor2.encodeCborMap
import app.mdoc.DocumentType
import app.session.DocumentMapper
import app.session.DocumentProcessor
import cose.CoseSign1
import cose.ProtectedHeadersCodec
import cose.Sign1Structure
import cose.Sign1StructureEncoder
import cose.toBytes
import cz.gov.sellalia.library.common.internal.iso.transfer.retrieval.device.message.AuthenticationMessage
import cz.gov.sellalia.library.common.internal.iso.transfer.retrieval.device.message.DeviceResponse.Document.DeviceSigned
import deviceauth.PrivateKeyHolder
import share.ShareResponse.ShareItem
import signature.FormattedSignature
import signature.SignatureAlgorithm
import signature.SignatureSigner

/**
 * Builds the device-signed part of a share response: the item mapped to name spaces, plus a
 * COSE_Sign1 made with the key returned for the nonce's document type.
 */
class SigningRequestSource(
    private val getSigningData: suspend (DocumentType) -> RemoteFlowSigningData,
    private val nonce: String,
) : DocumentProcessor {
    private fun protectedHeadersFor(
        algorithm: SignatureAlgorithm,
    ): CoseSign1.ProtectedHeaders {
        val coseAlgorithm = CoseSign1.CoseAlgorithm.lookup.fromAlgorithm(algorithm)
        val commonProtectedHeaders = CoseSign1.CommonProtectedHeaders(coseAlgorithm)
        return ProtectedHeadersCodec.encodeProtectedHeaders(
            protectedHeaders = commonProtectedHeaders,
        )
    }

    private suspend fun signNonce(
        nonce: String,
    ): CoseSign1 {
        val documentType = DocumentType.of(
            nonce = nonce,
        )
        // The algorithm and private key both come from this one lookup, so the header algorithm
        // always matches the signing key.
        val signingData = getSigningData(documentType)

        val algorithm = signingData.signatureAlgorithm
        val protectedHeaders = protectedHeadersFor(
            algorithm = algorithm,
        )
        // The unprotected slot is still required in COSE_Sign1, so an empty CBOR map is encoded.
        val unprotectedHeaders = CoseSign1.UnprotectedHeaders(
            headers = encodeCborMap {
                // No unprotected headers
            },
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
            data = signature,
        )
    }

    private suspend fun signRequest(
        signingAlgorithm: SignatureAlgorithm,
        privateKeyHolder: PrivateKeyHolder,
    ): CoseSign1.Signature2 {
        // Protected headers are encoded again from the same algorithm. The signed bytes must equal
        // those placed in the CoseSign1, or verification fails. External AAD is this instance's
        // nonce as UTF-8 bytes. The payload is null because it is detached.
        val structure = Sign1Structure.CoseSign1Structure(
            version = protectedHeadersFor(
                algorithm = signingAlgorithm,
            ).value,
            payload = null,
            aad = nonce.encodeToByteArray(),
        )

        // The cast throws ClassCastException if the signer returns any other format, and that
        // propagates out of process.
        val formattedSignature = SignatureSigner.sign2(
            mode = SignatureSigner.SigningMode.DefaultMode,
            algorithm = signingAlgorithm,
            key = privateKeyHolder.value,
            data = Sign1StructureEncoder.encode(
                structure = structure,
            ).toBytes(),
        ) as FormattedSignature.StandardFormatSignature
        return CoseSign1.Signature2(value = formattedSignature)
    }

    override suspend fun process(
        data: ShareItem,
    ): DeviceSigned {
        val nameSpaces = DocumentMapper.createModel(
            data = data,
        )

        val coseSign1 = signNonce(
            nonce = data.nonce(),
        )
        val deviceAuth = AuthenticationMessage.Signature2(coseSign1)
        return DeviceSigned(
            nameSpaces = nameSpaces,
            authentication = deviceAuth,
        )
    }
}
