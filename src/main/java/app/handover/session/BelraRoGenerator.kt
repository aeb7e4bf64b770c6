/*
 * Builds a signed reader-authentication object (BelraRo) for one items request. It asks the step
 * provider for signing data and encodes ReaderAuthentication (session transcript plus items
 * request) as CBOR. It wraps that in a COSE Sign1 structure under protected headers naming the
 * algorithm, and signs the encoded bytes with the reader's private key. The result carries the
 * protected headers, the end-entity certificate as the unprotected header, and the signature.
 */
package app.handover.session

import app.device.request.ItemsRequestCbor
import app.device.request.BelraRo
import app.logging.Logger
import cose.CoseSign1
import cose.ProtectedHeadersCodec
import cose.Sign1Structure
import cose.Sign1StructureEncoder
import cose.Sign1CoseKt
import deviceauth.ReaderAuthentication
import deviceauth.ReaderAuthenticationCbor
import deviceauth.ReaderAuthenticationEncoder
import deviceauth.SessionTranscriptCbor
import java.security.cert.X509Certificate
import signature.FormattedSignature
import signature.SignatureAlgorithm
import signature.SignatureSigner

/**
 * The transcript is fixed per instance, so every BelraRo made by one generator is bound to the
 * same session.
 */
class BelraRoGenerator(
    private val belraRoDataProvider: ReaderSessionStep,
    private val sessionTranscript: SessionTranscriptCbor
) {

    suspend fun generateBelraRo(itemsRequest: ItemsRequestCbor): BelraRo {
        Logger.instance().log("Generating BelraRo")

        // A new signing bundle is requested on every call. It supplies the algorithm, the private
        // key and the certificate, so the header algorithm, the signing key and the sent
        // certificate all come from one object.
        val belraRoSigningData = belraRoDataProvider.generate()
        val requestSignature = signWithReaderKey(belraRoSigningData, itemsRequest)

        // The protected headers are built twice, here and inside the signed bytes. Both come from
        // toBelraRoCertificate, and their encodings must match or the signature will not
        // verify.
        return BelraRo(
            protectedHeaders = toBelraRoCertificate(belraRoSigningData.signatureAlgorithm),
            unprotectedHeaders = wrapCertificate(belraRoSigningData.endEntityCertificate),
            signature = requestSignature
        )
    }

    private suspend fun signWithReaderKey(
        belraRoSigningData: BelraRoSigningData,
        itemsRequest: ItemsRequestCbor
    ): FormattedSignature.StandardFormatSignature {
        // The signed bytes include the encoded protected headers, so a receiver must rebuild them
        // byte for byte from the header it gets.
        val unsignedContent = signBelraRo(
            protectedHeaders = toBelraRoCertificate(belraRoSigningData.signatureAlgorithm),
            itemsRequest = itemsRequest
        )
        // The algorithm passed here is the same one written into the protected header, which keeps
        // the header consistent with the key actually used.
        val signature = SignatureSigner.sign(
            SignatureSigner.SigningMode.Default,
            belraRoSigningData.signatureAlgorithm,
            belraRoSigningData.privateKey.key,
            unsignedContent
        )
        return signature
    }

    /**
     * The unprotected headers hold a one-element list with just the end-entity certificate.
     */
    private fun wrapCertificate(endEntityCertificate: X509Certificate) =
        CoseSign1.CommonUnprotectedHeaders(
            listOf(
                endEntityCertificate
            )
        )

    private fun signBelraRo(
        protectedHeaders: CoseSign1.ProtectedHeaders,
        itemsRequest: ItemsRequestCbor
    ): ByteArray {
        // Putting the session transcript inside the signed content ties the signature to this
        // session as well as to the items request.
        val secureContext = buildSecureContext(itemsRequest)
        // The second argument is passed as null; the ReaderAuthentication CBOR bytes go in the
        // third position.
        val contentForSigning =
            Sign1Structure.CoseSign1Structure(protectedHeaders.value, null, secureContext.bytes)
        val unsignedContent = Sign1StructureEncoder.INSTANCE.encode(contentForSigning)
        return Sign1CoseKt.toBytes(unsignedContent)
    }

    private fun buildSecureContext(itemsRequest: ItemsRequestCbor): ReaderAuthenticationCbor {
        val secureContext = ReaderAuthentication(
            sessionTranscript,
            itemsRequest
        )
        return ReaderAuthenticationEncoder.instance.toCbor(secureContext)
    }

    /**
     * The only header set here is the algorithm, mapped from the signature algorithm to its COSE
     * identifier before encoding.
     */
    private fun toBelraRoCertificate(signatureAlgorithm: SignatureAlgorithm): CoseSign1.ProtectedHeaders =
        CoseSign1.CommonProtectedHeaders(
            algorithm = CoseSign1.CoseAlgorithm.fromSigningAlgorithm(
                signatureAlgorithm
            ),
        ).let { ProtectedHeadersCodec.INSTANCE.encodeProtectedHeaders(it, true) }
}
