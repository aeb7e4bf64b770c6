package app.keystore2

import java.security.KeyPair
import java.security.spec.AlgorithmParameterSpec
import kotlinx.coroutines.sync.Semaphore

/**
 * Generates key pairs in the AndroidKeyStore. Kotlin form of the decompiled interface, because
 * KeyPairEngine implements it with a suspend function.
 */
interface KeyGeneratorEngine {
    suspend fun generate(): KeyPair

    fun initialize(params: AlgorithmParameterSpec)

    /**
     * FACTORY points at this singleton, so callers never construct it.
     */
    class KeyGeneratorFactory private constructor() {
        /**
         * Returns a new engine per call; engines given the same keyStoreSemaphore share it. Only
         * the semaphore can be left out, and then the shared SemaphoreGuard is used.
         */
        @JvmOverloads
        fun create(algorithm: String, keyStoreSemaphore: Semaphore = SemaphoreGuard.INSTANCE): KeyGeneratorEngine =
            KeyPairEngine(algorithm, keyStoreSemaphore)

        companion object {
            @JvmField
            val INSTANCE = KeyGeneratorFactory()
        }
    }

    companion object {
        @JvmField
        val FACTORY: KeyGeneratorFactory = KeyGeneratorFactory.INSTANCE
    }
}
