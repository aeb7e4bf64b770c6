package store

import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.sync.Mutex

/**
 * One lock per key location, so two operations on the same key never interleave, while keys at
 * other locations go on in parallel. keystore.PrimaryStoreHolder and SecondaryStoreHolder each
 * hold one (keystore and file-backed storage).
 */
class SharedStore {
    private val mutexes = ConcurrentHashMap<Any, Mutex>()

    fun mutexFor(key: Any): Mutex = mutexes.getOrPut(key) { Mutex() }
}
