package app.safecall

import arrow.core.Either
import cz.gov.sellalia.common.internal.core.model.ArrowException
import java.util.concurrent.CancellationException

abstract class SafeCall {

    companion object {
        /**
         * Executes a suspending computation that returns an [Either]. Technical exceptions are caught and
         * returned as failures; domain [Either.Left] values are mapped to a [Throwable] value.
         */
        @JvmStatic
        suspend fun <T> callSafely(
            call: suspend () -> Either<Exception, T>,
            mapError: (Exception) -> Throwable
        ): Result<T> = runSafely(call, mapError)

        /**
         * Runs a technical computation and converts any thrown exception to a failure while preserving coroutine
         * cancellation.
         */
        private suspend fun <T> runSafely(
            call: suspend () -> Either<Exception, T>,
            mapError: (Exception) -> Throwable
        ): Result<T> {
            return try {
                // Left values go through mapError and are marked typedError true; both kinds end
                // up wrapped in ArrowException.
                when (val result = call()) {
                    is Either.Right -> Result.success(result.value)
                    is Either.Left -> toFailure(mapError(result.value), typedError = true)
                }
            } catch (e: CancellationException) {
                // Cancellation must be rethrown, or the catch-all below would turn it into an
                // ordinary failure and the coroutine would keep running.
                throw e
            } catch (e: Throwable) {
                // Every other throwable, errors included, becomes a failure marked typedError
                // false, unlike Left values returned by call.
                toFailure(e, typedError = false)
            }
        }

        /**
         * Executes technical work and wraps thrown failures into [ArrowException], keeping coroutine cancellation intact.
         */
        @JvmStatic
        suspend fun <T> runWrapped(call: suspend () -> Either<Exception, T>): Result<T> =
            runSafely(call) { it }

        /**
         * Converts a caught [Throwable] into a [Result] failure carrying [ArrowException].
         */
        private fun <T> toFailure(cause: Throwable, typedError: Boolean): Result<T> =
            Result.failure(ArrowException(cause, typedError))
    }
}
