/*
 * Checks a decoded JWT in four steps that run in a fixed order inside an Either block. It reads
 * the certificate chain from the token header, then loads trust anchors for the token's client_id
 * claim, then validates the chain against those anchors and finally checks an ES256 signature
 * using the certificate the validator returns. The first step that raises stops the rest, and each
 * kind of failure is wrapped in its own JwtVerificationError subtype.
 */
package app.trust2

import attributes.AttributeCodec
import app.certificate2.CertificateParser
import app.certificate2.TrustAnchors
import app.remoteflow.RemoteFlowReaderClientId
import trustedlist.TrustedListRepository
import app.util.Clock
import arrow.core.Either
import arrow.core.NonEmptyList
import arrow.core.toNonEmptyListOrNull
import com.auth0.jwt.JWT
import com.auth0.jwt.algorithms.Algorithm
import com.auth0.jwt.interfaces.DecodedJWT
import arrow.core.raise.Raise
import arrow.core.raise.catch
import arrow.core.raise.either
import arrow.core.raise.withError
import cz.gov.sellalia.citizen.mdoc.flow.remote.jwt.InvalidSignatureException
import cz.gov.sellalia.citizen.mdoc.flow.remote.jwt.MissingClientIdException
import cz.gov.sellalia.citizen.mdoc.flow.remote.jwt.ParseCertChainException
import cz.gov.sellalia.library.common.internal.core.certificate.CertDeserializationException
import cz.gov.sellalia.library.common.internal.iso.certificate.AbstractCertChainValidator
import cz.gov.sellalia.library.common.internal.iso.certificate.BasicCertValidationException
import java.security.cert.X509Certificate
import java.security.interfaces.ECPublicKey

internal class JwtCertChainVerifier(
    private val trustedListRepository: TrustedListRepository,
    private val dateProvider: Clock,
) : SuspendFlowVerifier {

    // Validates the x5c chain against the trust anchors of the client and checks the JWT signature
    // with the key of the validated certificate.
    override suspend fun verifyAsync(
        flow: DecodedJWT,
    ): Either<JwtVerificationError, Unit> = either {
        val jwt = flow
        // The chain is parsed before the anchors are loaded, so a malformed header fails without a
        // repository lookup.
        val chain = parseCertChain(jwt)
        val anchors = fetchCertChain(jwt)
        // The certificate returned by the validator is the one whose key checks the signature.
        val signingCert = validateChain(chain, anchors)
        verifySignature(jwt, signingCert)
    }

    private suspend fun Raise<JwtVerificationError>.fetchCertChain(jwt: DecodedJWT): NonEmptyList<X509Certificate> {
        val clientId = readClientId(jwt)
        // The remote-flow reader CAs listed for this client id; none means the client is not trusted.
        @Suppress("UNCHECKED_CAST")
        val anchors = trustedListRepository.loadCertificatesByCountry(clientId.id).unbox_impl() as List<X509Certificate>
        // An empty anchor list raises a ClientIdError whose message includes the client id.
        return anchors.toNonEmptyListOrNull()
            ?: raise(ClientIdError(MissingClientIdException(IllegalStateException("No trusted remote-flow reader for client_id ${clientId.id}"))))
    }

    private fun Raise<JwtVerificationError>.parseCertChain(jwt: DecodedJWT): List<X509Certificate> {
        val x5c =
            // x5c is a JOSE header parameter, not a payload claim.
            catch({ jwt.getHeaderClaim(CLAIM_X5C).asList(String::class.java) }) {
                // Any exception while reading the header value as a string list becomes a
                // CertChainParseError.
                raise(wrapParseError(it))
            }
        // A missing header gives a parse error with a null cause.
        if (x5c == null) raise(CertChainParseError(ParseCertChainException(null)))

        // Each entry is base64-decoded and parsed in order, and the first failure aborts the whole
        // chain. An empty array passes this step as an empty list.
        return x5c.map { base64 ->
            withError({ cause: CertDeserializationException -> wrapParseError(cause) }) {
                CertificateParser.parseCertificate(AttributeCodec.decodeBytes(base64!!)).bind()
            }
        }
    }

    private fun Raise<JwtVerificationError>.readClientId(jwt: DecodedJWT): RemoteFlowReaderClientId {
        // A failure to read the claim is reported as a ClientIdError.
        val clientId = catch({ jwt.getClaim(CLAIM_CLIENT_ID).asString() }) {
            raise(ClientIdError(MissingClientIdException(it)))
        }
        // An absent claim also yields a ClientIdError, here with a null cause.
        if (clientId == null) raise(ClientIdError(MissingClientIdException(null)))
        return RemoteFlowReaderClientId(clientId)
    }

    private fun wrapParseError(cause: Throwable) =
        CertChainParseError(ParseCertChainException(cause))

    private fun Raise<JwtVerificationError>.validateChain(
        certificateChain: List<X509Certificate>,
        trustAnchors: NonEmptyList<X509Certificate>,
    ): X509Certificate =
        withError({ error: BasicCertValidationException -> CertChainValidationError(error) }) {
            // A new validator is built on each call and given the injected clock.
            val validator = CertChainValidator(certificateChain, trustAnchors, dateProvider)
            validator.validate().bind()
        }

    private fun Raise<JwtVerificationError>.verifySignature(jwt: DecodedJWT, certificate: X509Certificate) {
        catch({
            // A key that is not an elliptic-curve key throws here, inside the catch, so it is
            // reported as a signature error too.
            val key = certificate.publicKey as ECPublicKey
            // The private key is null because this verifier only checks signatures.
            JWT.require(Algorithm.ECDSA256(key, null))
                .build()
                .verify(jwt)
        }) { raise(SignatureVerificationError(InvalidSignatureException(it))) }
    }

    private class CertChainValidator(
        certificateChain: List<X509Certificate>,
        trustAnchors: NonEmptyList<X509Certificate>,
        dateProvider: Clock,
    ) : AbstractCertChainValidator<BasicCertValidationException>(certificateChain, trustAnchors, dateProvider) {

        /**
         * Errors pass through unchanged, so validateChain maps them to CertChainValidationError.
         */
        override fun toErrorResult(
            e: BasicCertValidationException,
        ): BasicCertValidationException = e
    }

    companion object {
        private const val CLAIM_X5C = "x5c"
        private const val CLAIM_CLIENT_ID = "client_id"
    }
}
