/*
 * Wraps an AndroidKeyStore KeyGenerator for one secret-key algorithm. Key generation runs while
 * holding a semaphore that is passed in and shared with other key store engines. initialize sets
 * the parameter spec for later generate calls and does not take the semaphore.
 */
package app.keystore2

import java.security.InvalidAlgorithmParameterException
import java.security.Key
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.security.spec.AlgorithmParameterSpec
import javax.crypto.KeyGenerator
import kotlinx.coroutines.sync.Semaphore

/**
 * Construction fails with these exceptions when getInstance cannot find the algorithm or the
 * AndroidKeyStore provider.
 */
internal class SecretKeyEngine @Throws(NoSuchAlgorithmException::class, NoSuchProviderException::class) constructor(
    algorithm: String,
    private val keyStoreSemaphore: Semaphore,
) : KeyAgreementEngine {
    private val algorithm: String
    private val keyGenerator = KeyGenerator.getInstance(algorithm, "AndroidKeyStore")

    init {
        this.algorithm = keyGenerator.algorithm
    }

    @Throws(InvalidAlgorithmParameterException::class)
    override fun initialize(params: AlgorithmParameterSpec) {
        keyGenerator.init(params)
    }

    override suspend fun generate(): Key = invokeSynchronizedKeyStoreOperation {
        keyGenerator.generateKey()
    }

    // Runs the operation while holding the shared key store semaphore.
    private suspend fun <T> invokeSynchronizedKeyStoreOperation(operation: suspend () -> T): T {
        keyStoreSemaphore.acquire()
        try {
            return operation()
        } finally {
            // Releasing in finally returns the permit even when generateKey throws, so other
            // waiters are not blocked.
            keyStoreSemaphore.release()
        }
    }
}
