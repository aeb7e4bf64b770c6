/*
 * Builds a DeviceInfo for the remote flow. It attaches an ImageList only when the requested device
 * info has verbose set, and null otherwise. resolve calls fetchIfEnabled, which runs
 * generateRandomIntSet on the io dispatcher. That method repeats generateAlphanumeric, and every
 * character is drawn by pickRandom from the shared alphabet using the injected IntSource.
 */
package app.auth2

import app.coroutines.AppDispatchers
import app.util.IntSource
import app.securityimage.ImageList
import kotlinx.coroutines.withContext
import remoteflow.ChallengeToken
import remoteflow.DeviceInfo

/**
 * Generates the [ImageList] locally if it was requested.
 */
class ChallengeGenerator(
    private val pseudoRandomGenerator: IntSource,
    private val appDispatchers: AppDispatchers,
) : DataResolver {
    companion object {
        /**
         * Each entry is a one-character string, and the digits are Ints turned into strings,
         * giving 62 entries.
         */
        private val alphabet = (('A'..'Z') + ('a'..'z') + (0..9)).map { it.toString() }
    }

    private val challengeSize = 16

    private fun generateAlphanumeric(): ChallengeToken {
        val challengeBuilder = mutableListOf<String>()
        repeat(challengeSize) {
            challengeBuilder.add(Companion.alphabet.pickRandom())
        }
        return ChallengeToken(challengeBuilder.joinToString(""))
    }

    private fun <T> Collection<T>.pickRandom(): T {
        return this.elementAt(pseudoRandomGenerator.nextInt(this.size))
    }

    private suspend fun generateRandomIntSet(): ImageList = withContext(appDispatchers.io) {
        val tokens = LinkedHashSet<ChallengeToken>()
        // The set drops duplicate tokens, so the loop runs until six distinct tokens exist, kept
        // in insertion order.
        while (tokens.size < 6) {
            tokens.add(generateAlphanumeric())
        }
        ImageList(tokens)
    }

    private suspend fun fetchIfEnabled(dataToResolve: DataResolver.DataToResolve): ImageList? {
        return if (dataToResolve.requestedDeviceInfo.verbose) generateRandomIntSet() else null
    }

    override suspend fun resolve(dataToResolve: DataResolver.DataToResolve): DeviceInfo {
        return DeviceInfo(fetchIfEnabled(dataToResolve), dataToResolve.remoteFlowResponse.serviceCounterDistance)
    }
}
