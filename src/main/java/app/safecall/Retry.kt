/*
 * Retries a suspending block until it succeeds, runs out of retries or hits a failure that is not
 * retryable. retry loops, running each attempt through executeWithTimeout inside an Arrow either
 * block, so a raised failure comes back as a Left. shouldRetry and maxRetryCount then decide
 * whether to wait retryDelay and try again. The caller gets a RetryResult holding either the value
 * or the throwable, plus the retry count.
 */
package app.safecall

import arrow.core.Either
import arrow.core.nonFatalOrThrow
import arrow.core.raise.Raise
import arrow.core.raise.either
import kotlin.time.Duration
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withTimeout

object Retry {
    // Runs one attempt; a timeout or any non-fatal failure is raised as the error.
    private suspend fun <T> executeWithTimeout(
        raise: Raise<Throwable>,
        config: RetryConfig,
        block: suspend () -> T,
    ): T =
        try {
            // Timeouts are caught separately because TimeoutCancellationException is a
            // CancellationException, which nonFatalOrThrow would rethrow rather than hand back.
            try {
                val timeout = config.timeout
                // A null timeout means the attempt runs with no time limit.
                withTimeout(timeout = timeout ?: Duration.INFINITE) {
                    block()
                }
            } catch (e: TimeoutCancellationException) {
                raise.raise(e)
            }
        } catch (e: Throwable) {
            raise.raise(e.nonFatalOrThrow())
        }

    /**
     * Timeouts are retried whatever isErrorRetryable returns.
     */
    private suspend fun shouldRetry(
        e: Throwable,
        config: RetryConfig,
    ): Boolean = e is TimeoutCancellationException || config.isErrorRetryable(e)

    suspend fun <T> retry(
        config: RetryConfig,
        block: suspend () -> T,
    ): RetryResult<T> {
        require(config.maxRetryCount >= 0) { "Max retry count must be >= 0" }
        // Starting at -1 makes the first attempt count as zero retries, so maxRetryCount 2 allows
        // at most three attempts.
        var retryCount = -1
        while (true) {
            // Checks for cancellation before each attempt, so a cancelled caller ends the loop.
            currentCoroutineContext().ensureActive()
            retryCount++
            when (
                val attemptToProduceResult =
                    either {
                        executeWithTimeout(
                            raise = this,
                            config = config,
                            block = block,
                        )
                    }
            ) {
                is Either.Right ->
                    return RetryResult.Success(
                        retryCount = retryCount,
                        data = attemptToProduceResult.value,
                    )

                is Either.Left -> {
                    val e = attemptToProduceResult.value
                    // The count check comes first, so once retries are used up the predicate is
                    // never called.
                    if (retryCount >= config.maxRetryCount || !shouldRetry(e, config)) {
                        return RetryResult.Error(retryCount = retryCount, throwable = e)
                    } else {
                        delay(config.retryDelay)
                    }
                }
            }
        }
    }

    data class RetryConfig(
        val maxRetryCount: Int,
        val timeout: Duration?,
        val retryDelay: Duration,
        val isErrorRetryable: (Throwable) -> Boolean,
    )

    sealed interface RetryResult<out T> {
        data class Success<out T>(
            val retryCount: Int,
            val data: T,
        ) : RetryResult<T>

        data class Error(
            val retryCount: Int,
            val throwable: Throwable,
        ) : RetryResult<Nothing>
    }
}
