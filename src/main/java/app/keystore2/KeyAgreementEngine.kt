package app.keystore2

import java.security.InvalidAlgorithmParameterException
import java.security.Key
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.security.spec.AlgorithmParameterSpec
import kotlinx.coroutines.sync.Semaphore

/**
 * Has no default-semaphore variant, so callers always supply keyStoreSemaphore. Kotlin form of the
 * decompiled interface, because SecretKeyEngine implements it with a suspend function.
 */
interface KeyAgreementEngine {
    @Throws(InvalidAlgorithmParameterException::class)
    fun initialize(params: AlgorithmParameterSpec)

    suspend fun generate(): Key

    class KeyAgreementFactory private constructor() {
        /**
         * Returns a new engine per call; engines given the same keyStoreSemaphore share it.
         */
        @Throws(NoSuchAlgorithmException::class, NoSuchProviderException::class)
        fun create(algorithm: String, keyStoreSemaphore: Semaphore): KeyAgreementEngine =
            SecretKeyEngine(algorithm, keyStoreSemaphore)

        companion object {
            @JvmField
            val INSTANCE = KeyAgreementFactory()
        }
    }

    companion object {
        @JvmField
        val FACTORY: KeyAgreementFactory = KeyAgreementFactory.INSTANCE
    }
}
