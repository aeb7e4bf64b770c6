package wellevia

import kotlinx.coroutines.sync.Mutex

class WelleVia(
    private val mutex: Mutex = Mutex()
) {

    // Acquisitions per feature that have not been released yet
    private val counts: MutableMap<Feature, Int> = mutableMapOf()

    /**
     * The acquisition is counted once the mutex is held, so a caller still waiting (or cancelled)
     * is not included and its release cannot unlock another feature's hold.
     */
    suspend fun acquire(feature: Feature) {
        mutex.lock()
        synchronized(counts) {
            val count = counts[feature] ?: 0
            counts[feature] = count + 1
        }
    }

    fun unlock() {
        mutex.unlock()
    }

    /**
     * Ignored when this feature has no outstanding acquisition, leaving the mutex untouched.
     */
    fun release(feature: Feature) {
        synchronized(counts) {
            val count = counts[feature] ?: 0
            if (count > 0) {
                counts[feature] = count - 1
                mutex.unlock()
            }
        }
    }
}
