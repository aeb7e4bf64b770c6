package app.keystore3

/**
 * Suspends; a Kotlin interface so Kotlin callers can call it (KeyRepositoryImpl stays Java).
 */
interface KeyRepository {

    suspend fun loadKey()
}
