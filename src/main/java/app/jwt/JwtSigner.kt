/*
 * Builds and signs ES256 JWTs. createToken sets the issuer if present, the audience, issued-at
 * from the injected clock and then each claim. It then builds a header with an optional typ, alg
 * and the public key as a JWK, and signs with Es256KeyPairSigner over the same key pair. The
 * signed string goes through JwtToken.requireValid before it is returned. publicKeyToJwk turns the
 * EC public point into base64url x and y coordinates.
 */
package app.jwt

import app.crypto.P256KeyPair
import app.util.BigIntegers
import app.util.Clock
import com.auth0.jwt.JWT
import com.auth0.jwt.JWTCreator.Builder
import java.math.BigInteger
import java.security.PublicKey
import java.security.interfaces.ECPublicKey
import java.util.Base64

class JwtSigner(private val dateProvider: Clock) {

    private fun publicKeyToJwk(key: PublicKey): Map<String, Any> {
        // 32 bytes for P-256 since 256 / 8 = 32 bytes

        val ecPublicKey = key as ECPublicKey
        // The cast above throws ClassCastException for a non-EC key. The width comes from the
        // key's own field: 256 bits gives 32 bytes.
        val bytesLength = ecPublicKey.params.curve.field.fieldSize / 8

        fun encodeCoordinate(coordinate: BigInteger): String {
            val fixedLength = BigIntegers.toUnsignedByteArray(coordinate, bytesLength)
            // This encoder drops '=' padding: 32 bytes give 43 characters.
            return Base64.getUrlEncoder().withoutPadding().encodeToString(fixedLength)
        }

        val x = encodeCoordinate(ecPublicKey.w.affineX)
        val y = encodeCoordinate(ecPublicKey.w.affineY)

        return Jwk(
            x = x,
            y = y,
            curve = "P-256",
            keyType = "EC",
            algorithm = "ES256",
            use = "sig"
        ).toMap()
    }

    private fun addClaim(b: Builder, claim: Claim): Builder {
        val name = claim.name
        val value = claim.value
        // A null value writes an explicit null claim instead of leaving the claim out.
        return when (value) {
            null -> b.withNullClaim(name)
            is ClaimValue.Single -> b.withClaim(name, value.value)
            is ClaimValue.Multiple -> b.withClaim(name, value.values)
        }
    }

    private fun addClaims(b: Builder, claims: List<Claim>): Builder {
        var result = b
        // Claims are applied in list order, each on the builder returned by the previous step.
        for (claim in claims) {
            result = addClaim(result, claim)
        }
        return result
    }

    private fun withIssuer(b: Builder, s: String?): Builder {
        var result = b
        // A null issuer leaves iss out entirely.
        if (s != null) {
            result = result.withIssuer(s)
        }
        return result
    }

    fun createToken(p256KeyPair: P256KeyPair, params: JwtParams): String {
        var jwt = JWT.create()
        jwt = withIssuer(jwt, params.issuer)
        jwt = jwt.withAudience(params.audience)
            .withIssuedAt(dateProvider.now())
        jwt = addClaims(jwt, params.claims)

        val headers = mutableMapOf<String, Any>()
        // typ is written only when given; alg and jwk below are always set.
        if (params.headers.typ != null) {
            headers["typ"] = params.headers.typ
        }
        // This matches the name Es256KeyPairSigner passes to Algorithm.
        headers["alg"] = "ES256"
        headers["jwk"] = publicKeyToJwk(p256KeyPair.keyPair.public)
        jwt = jwt.withHeader(headers.toMap())

        val signable = jwt.sign(Es256KeyPairSigner(p256KeyPair.keyPair))
        return JwtToken.requireValid(signable)
    }

    private data class Jwk(
        val x: String,
        val y: String,
        val curve: String,
        val keyType: String,
        val algorithm: String,
        val use: String,
        val keyId: String? = null
    ) {
        fun toMap(): Map<String, Any> {
            val map = mutableMapOf<String, Any>(
                "x" to x,
                "y" to y,
                "crv" to curve,
                "kty" to keyType,
                "alg" to algorithm,
                "use" to use
            )
            // In this file Jwk is only built without keyId, so kid never appears in the map.
            keyId?.let { map["kid"] = it }
            return map.toMap()
        }

        companion object
    }

    private companion object
}
