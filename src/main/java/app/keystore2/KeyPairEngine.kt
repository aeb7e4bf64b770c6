/*
 * Wraps an AndroidKeyStore KeyPairGenerator for one algorithm. Key pair generation runs while
 * holding a semaphore shared with other key store operations. initialize sets the parameter spec
 * that later generate calls use, and it does not wait on the semaphore.
 */
package app.keystore2

import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.spec.AlgorithmParameterSpec
import kotlinx.coroutines.sync.Semaphore

internal class KeyPairEngine(
    algorithm: String,
    private val keyStoreSemaphore: Semaphore,
) : KeyGeneratorEngine {
    private val algorithm: String
    private val keyPairGenerator = KeyPairGenerator.getInstance(algorithm, "AndroidKeyStore")

    init {
        // Keeps the algorithm name the generator reports, not the constructor argument.
        this.algorithm = keyPairGenerator.algorithm
    }

    override suspend fun generate(): KeyPair = invokeSynchronizedKeyStoreOperation {
        keyPairGenerator.generateKeyPair()
    }

    override fun initialize(params: AlgorithmParameterSpec) = keyPairGenerator.initialize(params)

    // Runs the operation while holding the shared key store semaphore.
    private suspend fun <T> invokeSynchronizedKeyStoreOperation(operation: suspend () -> T): T {
        keyStoreSemaphore.acquire()
        try {
            return operation()
        } finally {
            keyStoreSemaphore.release()
        }
    }
}
