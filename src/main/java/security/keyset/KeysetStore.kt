package security.keyset

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Loads a keyset-derived value once, on first use, and hands the same value to every later caller.
 * A failed load is not cached, so the next call tries again.
 */
abstract class KeysetStore<T : Any> {
    private val mutex = Mutex()

    @Volatile
    private var loaded: T? = null

    protected abstract suspend fun loadKeyset(): T

    suspend fun get(): T = loaded ?: mutex.withLock {
        loaded ?: loadKeyset().also { loaded = it }
    }
}
