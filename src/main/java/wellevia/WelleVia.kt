package wellevia

import kotlinx.coroutines.sync.Mutex

class WelleVia(
    private val mutex: Mutex = Mutex()
) {

    // Acquisitions per feature that have not been released yet
    private val counts: MutableMap<Feature, Int> = mutableMapOf()

    /**
     * The acquisition is counted before suspending on the mutex, so a waiting caller is already
     * included.
     */
    suspend fun acquire(feature: Feature) {
        synchronized(counts) {
            val count = counts[feature] ?: 0
            counts[feature] = count + 1
        }
        mutex.lock()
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
