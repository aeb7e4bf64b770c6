/*
 * Builds the proof token for a request URL. The signer uses the device key pair, a fixed issuer,
 * the openid4vci-proof+jwt type header and an audience cut down to scheme and host.
 */
package proof

import app.document2.ProofProvider
import app.jwt.JwtParams
import app.jwt.JwtSigner
import deviceauth.DeviceKeyPair
import io.ktor.http.Url

public class ProofJwtProvider(private val jwtES256Generator: JwtSigner) : ProofProvider {

    override suspend fun createProof(url: String, deviceKeyPair: DeviceKeyPair): String {
        return jwtES256Generator.createToken(
            deviceKeyPair.keyPair,
            JwtParams(
                issuer = "sellalia",
                audience = url.toAudience(),
                emptyList(),
                headers = JwtParams.Headers(typ = "openid4vci-proof+jwt")
            )
        )
    }

    private fun String.toAudience(): String {
        val url = Url(this)
        return "${url.protocol.name}://${url.host}"
    }
}
