package jwt.request

import Yb.q_2
import app.auth.certificate.CborCodec
import app.config2.AppConfigSerializer
import app.crypto.KeyPairResult
import app.jwt.JwtParams
import app.jwt.JwtSigner
import app.jwt.JwtToken

/**
 * Generates reader certificate request JWT tokens signed with the provided key pair.
 */
class ReaderCertificateRequester(
    private val jwtES256Generator: JwtSigner,
    private val appConfigProvider: AppConfigSerializer,
) : CborCodec {

    /**
     * Generates a reader certificate request token signed with the provided key pair.
     */
    override suspend fun doEncode(keyPair: KeyPairResult): JwtToken = generateRequest(keyPair)

    /**
     * Generates a reader certificate request token signed with the provided key pair.
     */
    override suspend fun doDecode(keyPair: KeyPairResult): JwtToken = generateRequest(keyPair)


    /**
     * The config is read on every call, so a changed touchpoint URL applies to the next token.
     */
    private suspend fun generateRequest(keyPair: KeyPairResult): JwtToken {
        val p256KeyPair = keyPair.value
        val touchpointUrl = appConfigProvider.deserialize().registrationTouchPointUrl
        val audience = q_2.v0(touchpointUrl, "/")
        // The subject, the empty alias list and the header value are fixed, so every request
        // differs only in audience and key.
        return jwtES256Generator.createToken(
            value = p256KeyPair,
            params = JwtParams(
                subject = "sellalia",
                audience = audience,
                aliases = listOf(),
                headers = JwtParams.Headers("reader-certificate-request")
            )
        )
    }
}
