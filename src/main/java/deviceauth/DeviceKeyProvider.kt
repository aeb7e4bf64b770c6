package deviceauth

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

interface DeviceKeyProvider {

    val keyBytes: ByteArray
    companion object {

        /**
         * Under [mutex], runs [closeFunction] when [opener] yields no provider,
         * then returns the provider that [opener] yields afterwards.
         */
        suspend fun getOrInit(
            mutex: Mutex,
            opener: () -> DeviceKeyProvider?,
            closeFunction: suspend () -> Unit
        ): DeviceKeyProvider {
            mutex.withLock {

                if (opener() == null) {
                    closeFunction()
                }
                // The provider comes from a second opener call, not the first; if that still
                // yields null, requireNotNull throws IllegalArgumentException.
                return requireNotNull(opener())
            }
        }
    }
}
