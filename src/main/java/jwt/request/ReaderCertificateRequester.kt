package jwt.request

import app.auth.certificate.CborCodec
import app.config2.AppConfigSerializer
import app.keys.KeyPairResult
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
    override suspend fun encode(keyPair: KeyPairResult): JwtToken = generateRequest(keyPair)

    /**
     * Generates a reader certificate request token signed with the provided key pair.
     */
    override suspend fun decode(keyPair: KeyPairResult): JwtToken = generateRequest(keyPair)


    /**
     * The config is read on every call, so a changed touchpoint URL applies to the next token.
     */
    private suspend fun generateRequest(keyPair: KeyPairResult): JwtToken {
        val p256KeyPair = keyPair.value
        val touchpointUrl = appConfigProvider.deserialize().registrationTouchPointUrl
        val audience = touchpointUrl.removeSuffix("/")
        // The subject, the empty alias list and the header value are fixed, so every request
        // differs only in audience and key.
        return JwtToken.wrap(jwtES256Generator.createToken(
            p256KeyPair = p256KeyPair,
            params = JwtParams(
                issuer = "sellalia",
                audience = audience,
                claims = listOf(),
                headers = JwtParams.Headers("reader-certificate-request")
            )
        ))
    }
}
