package app.handover.session

/**
 * Single-step producer of the reader's signing material (algorithm, private key, certificate) for
 * the reader authentication. Was a Java interface with an explicit Continuation; declared in Kotlin
 * so the implementation can suspend while it loads the key and certificate.
 */
interface ReaderSessionStep {
    suspend fun generate(): BelraRoSigningData
}
