package app.jwt

import app.crypto.P256KeyPair
import app.model.AuthorizationJwtTokenRequest

/**
 * Builds the ES256 JWTs of the registration APIs (wallet and verifier) on [JwtSigner]: the signing
 * key's public half travels in the header as a JWK, so the server checks the signature against
 * the key being registered, and the audience is the endpoint the token is sent to.
 */
class RegistrationJwtGenerator(private val jwtSigner: JwtSigner) {

    /**
     * Proof of possession of the registration key. [subject] names the flow ("wallet-registration",
     * "reader-registration"), so a proof made for one registration can't be replayed on the other.
     */
    fun generate(keyPair: P256KeyPair, url: String, subject: String): JwtToken =
        JwtToken.wrap(
            jwtSigner.createToken(
                keyPair,
                JwtParams(
                    issuer = subject,
                    audience = url,
                    claims = listOf(Claim("sub", ClaimValue.Single(subject))),
                    headers = JwtParams.Headers(typ = "JWT"),
                ),
            ),
        )

    /**
     * Authorization of an already registered instance: signed with that instance's key and issued
     * in the name of its instance id, which the server looks up.
     */
    fun generateAuthorization(request: AuthorizationJwtTokenRequest, url: String): JwtToken =
        JwtToken.wrap(
            jwtSigner.createToken(
                request.keyPair,
                JwtParams(
                    issuer = request.instanceId.value,
                    audience = url,
                    claims = listOf(Claim("sub", ClaimValue.Single(request.instanceId.value))),
                    headers = JwtParams.Headers(typ = "JWT"),
                ),
            ),
        )
}
