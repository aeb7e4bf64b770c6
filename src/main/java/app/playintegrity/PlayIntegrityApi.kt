package app.playintegrity

import values.HexString

/**
 * Play Integrity (Standard API): asks Google Play for an integrity verdict bound to [requestHash],
 * the hash of the data the verdict vouches for (for the wallet registration, the NIA token and the
 * registration JWT). The backend decodes the returned token with Google.
 */
interface PlayIntegrityApi {
    suspend fun requestIntegrityVerdict(requestHash: HexString): IntegrityToken
}

/** The opaque integrity token that the registration request carries. */
data class IntegrityToken(val value: String)
