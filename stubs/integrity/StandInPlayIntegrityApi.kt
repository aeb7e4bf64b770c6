package stubs.integrity

import app.playintegrity.IntegrityToken
import app.playintegrity.PlayIntegrityApi
import values.HexString
import java.util.Base64

/**
 * STAND-IN for Google Play Integrity (Standard API), which needs Google Play services on a device
 * and Google's servers to decode the verdict; neither exists here. It answers
 * PlayIntegrityApi.requestIntegrityVerdict with a token that carries the request hash it was asked
 * to vouch for, so a stand-in server can check that the verdict belongs to the request it arrived
 * with (as the backend checks the decoded verdict's requestHash). It vouches for nothing else.
 */
class StandInPlayIntegrityApi : PlayIntegrityApi {

    override suspend fun requestIntegrityVerdict(requestHash: HexString): IntegrityToken {
        val payload = """{"requestDetails":{"requestHash":"${requestHash.value}"},"standIn":true}"""
        return IntegrityToken(PREFIX + Base64.getUrlEncoder().withoutPadding().encodeToString(payload.toByteArray()))
    }

    private companion object {
        const val PREFIX = "standin-integrity."
    }
}
