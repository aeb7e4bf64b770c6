package app.securityimage

import remoteflow.ChallengeToken

/**
 * The security-image codes made for one response, in the order they were made; a set, so no code
 * repeats.
 */
data class ImageList(val tokens: Set<ChallengeToken>) : Iterable<ChallengeToken> {
    override fun iterator(): Iterator<ChallengeToken> = tokens.iterator()
}
