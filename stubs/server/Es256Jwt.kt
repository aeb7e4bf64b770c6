/*
 * Part of the stand-in server (see StandInServer): the ES256 JWTs that the project sends its backends carry
 * the signing key in the header (jwk); the stand-in endpoints read and verify them here.
 */
package standin.server

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import java.math.BigInteger
import java.security.AlgorithmParameters
import java.security.KeyFactory
import java.security.PublicKey
import java.security.Signature
import java.security.spec.ECGenParameterSpec
import java.security.spec.ECParameterSpec
import java.security.spec.ECPoint
import java.security.spec.ECPublicKeySpec
import java.util.Base64

/** A verified ES256 JWT: its header, its claims, and the key in its header that signed it. */
class Es256Jwt(val header: JsonObject, val claims: JsonObject, val key: PublicKey) {
    fun claim(name: String) = claims[name]?.jsonPrimitive?.contentOrNull

    fun audience(): List<String> = when (val aud = claims["aud"]) {
        null -> emptyList()
        is JsonArray -> aud.map { it.jsonPrimitive.content }
        else -> listOf(aud.jsonPrimitive.content)
    }

    companion object {
        /** Checks the ES256 signature with the public key in the header's jwk; null when it doesn't hold. */
        fun verify(token: String?): Es256Jwt? = runCatching {
            val parts = token!!.split('.')
            val header = Json.parseToJsonElement(parts[0].decodeBase64Url()).jsonObject
            val claims = Json.parseToJsonElement(parts[1].decodeBase64Url()).jsonObject
            check(header["alg"]?.jsonPrimitive?.contentOrNull == "ES256")
            val key = ecPublicKey(header["jwk"]!!.jsonObject)
            val signature = Base64.getUrlDecoder().decode(parts[2])
            // JOSE signatures are R || S; a DER signature is accepted too.
            val verifier = Signature.getInstance(if (signature.size == 64) "SHA256withECDSAinP1363Format" else "SHA256withECDSA")
            verifier.initVerify(key)
            verifier.update("${parts[0]}.${parts[1]}".toByteArray())
            check(verifier.verify(signature))
            Es256Jwt(header, claims, key)
        }.getOrNull()

        /** The P-256 public key of a JWK. */
        fun ecPublicKey(jwk: JsonObject): PublicKey {
            check(jwk["kty"]?.jsonPrimitive?.contentOrNull == "EC" && jwk["crv"]?.jsonPrimitive?.contentOrNull == "P-256")
            val params = AlgorithmParameters.getInstance("EC").apply { init(ECGenParameterSpec("secp256r1")) }
                .getParameterSpec(ECParameterSpec::class.java)
            fun coordinate(name: String) = BigInteger(1, Base64.getUrlDecoder().decode(jwk[name]!!.jsonPrimitive.content))
            return KeyFactory.getInstance("EC").generatePublic(ECPublicKeySpec(ECPoint(coordinate("x"), coordinate("y")), params))
        }

        fun String.decodeBase64Url() = Base64.getUrlDecoder().decode(this).decodeToString()
    }
}

/** The token of an `Authorization: Bearer <token>` header. */
fun StandInServer.Request.bearer(): String? = headers["authorization"]?.removePrefix("Bearer ")
