/*
 * Reads the current list of instance ids and keeps only the ResultPayload entries. For each entry,
 * a parallel child asks for the registration state and deletes the data when the state is
 * DEACTIVATED. Each child turns its own errors into a Result, so one failure does not cancel the
 * others. After all children finish, the first failure is rethrown.
 */
package app.verifier

import app.keys.KeyAlias.ResultPayload
import app.instanceid.InstanceIdRepository
import app.model.InstanceState
import app.processing.Processor
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.firstOrNull

/**
 * Maže data verifierů, jejichž registrace je deaktivovaná.
 */
class VerifierCleaner(
    private val instanceIdRepository: InstanceIdRepository,
    private val registrationRepository: VerifierRepository,
    private val deleteVerifierDataUseCase: Processor,
) {
    // Declared Unit: the lookup below gives Unit?, which the caller's Result<Unit> does not take.
    suspend fun deactivateExpired(): Unit =
        coroutineScope {
            // Only the first emission is used. An empty flow gives null, which orEmpty turns into
            // an empty list, so no work is started.
            val resultPayloads =
                instanceIdRepository
                    .instanceIdFlow()
                    .firstOrNull()
                    .orEmpty()
                    .filterIsInstance<ResultPayload>()
            // For example, with three payloads where the second fails, all three finish, find
            // picks the second Result, and getOrThrow throws its exception.
            resultPayloads
                .deactivateEach(this)
                .awaitAll()
                .find { it.isFailure }
                ?.getOrThrow()
        }

    // Zrušení korutiny se propaguje dál, ostatní chyby se vracejí jako neúspěšný Result.
    private fun List<ResultPayload>.deactivateEach(scope: CoroutineScope): List<Deferred<Result<Unit>>> =
        map { payload ->
            scope.async {
                try {
                    // Any other state counts as success and nothing is deleted.
                    if (registrationRepository.fetchState(payload) == InstanceState.DEACTIVATED) {
                        deleteVerifierDataUseCase.process(payload)
                    }
                    Result.success(Unit)
                } catch (e: CancellationException) {
                    // Rethrown so that cancelling the scope still stops this child instead of
                    // becoming a failed Result.
                    throw e
                } catch (e: Throwable) {
                    Result.failure(e)
                }
            }
        }
}
